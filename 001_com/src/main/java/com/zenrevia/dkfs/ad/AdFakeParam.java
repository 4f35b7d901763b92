/*
 * Builds the JSON that AdManager passes to ZGSDKForLannoRia for its check, display and remove
 * calls.
 */
package com.zenrevia.dkfs.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chained builder for the JSON argument sent to ZGSDKForLannoRia. Each add* call sets one key, and
 * calling it again overwrites that key.
 */
public class AdFakeParam {

    /**
     * build() returns this same object, not a copy, so an add* call made after build also changes
     * JSON that was already handed out.
     */
    private JSONObject json;

    public AdFakeParam() {
        json = new JSONObject();
    }

    /**
     * 广告位置ID
     */
    public AdFakeParam addPlacementId(Object value) {
        try {
            // For JSONObject.put with an Object value, a null value removes the key instead of
            // storing JSON null. The only value that throws is a NaN or infinite number, which is
            // printed and skipped while the chain goes on.
            json.put("placementId", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    public AdFakeParam addSubPlacementId(Object value) {
        try {
            json.put("placementSubId", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public AdFakeParam addAppAdTypes(Object value) {
        try {
            json.put("appAdTypes", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public AdFakeParam addAppExtra(Object value) {
        try {
            json.put("appExtra", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Nests the four ints under rect. Ints cannot trigger the JSONException, so in practice the
     * catch is not reached.
     */
    public AdFakeParam addRect(int width, int height, int x, int y) {
        try {
            JSONObject rect = new JSONObject();
            rect.put("width", width);
            rect.put("height", height);
            rect.put("x", x);
            rect.put("y", y);

            json.put("rect", rect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject build() {
        return json;
    }
}
