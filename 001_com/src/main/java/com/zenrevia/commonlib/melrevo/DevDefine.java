/*
 * Keeps process-wide user state and a registry of callbacks keyed by integer result codes.
 * buildUserJson parses the user string, adds the device IMEI, fills sUserInfo through Gson and
 * stores the text in sUserJson; addParamUserJson later edits that same stored text. All fields are
 * static, so every caller shares one copy.
 */
package com.zenrevia.commonlib.melrevo;

import android.content.Context;

import com.google.gson.Gson;
import com.lannoria.zgsdk.IZGCallback;
import com.melrevo.annotation.Keep;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.JSONUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class DevDefine {
    public static String mPreferenceName = "_sdk";

    public static int ZG_WX_TYPE;

    public static UserInfo sUserInfo;
    public static String sUserJson;
    public static boolean showPayType;
    /**
     * LinkedHashMap keeps insertion order; the synchronized wrapper guards single calls, and the
     * methods below also lock it so that a check and the change that follows it happen as one
     * step.
     */
    private static Map<Integer, IZGCallback> sWebViewCallbacks = Collections.synchronizedMap(new LinkedHashMap<>());

    public static boolean removeWebViewCallback(int resultCode) {
        boolean removed = false;
        synchronized (sWebViewCallbacks) {
            removed = sWebViewCallbacks.containsKey(resultCode);
            if (removed) {
                sWebViewCallbacks.remove(resultCode);
            }
        }

        return removed;
    }

    /**
     * Rejects a null callback and never replaces an existing one: a second add for the same code
     * returns false and leaves the first callback registered.
     */
    public static boolean addWebViewCallback(int resultCode, IZGCallback callback) {
        boolean added = false;
        if (callback != null) {
            synchronized (sWebViewCallbacks) {
                added = !sWebViewCallbacks.containsKey(resultCode);
                if (added) {
                    sWebViewCallbacks.put(resultCode, callback);
                }
            }
        }

        return added;
    }

    public static IZGCallback getWebViewCallback(int resultCode) {
        IZGCallback callback = null;
        synchronized (sWebViewCallbacks) {
            if (sWebViewCallbacks.containsKey(resultCode)) {
                callback = sWebViewCallbacks.get(resultCode);
            }
        }
        return callback;
    }

    /**
     * Returns the stored text unchanged when string2JSON gives null; putOpt skips the put when
     * param or v is null.
     */
    public static String addParamUserJson(String param, Object v) {
        JSONObject userJson = JSONUtils.string2JSON(sUserJson);
        if (userJson != null) {
            try {
                userJson.putOpt(param, v);
                sUserJson = userJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return sUserJson;
    }

    public static String buildUserJson(Context ctx, String userInfoString) {
        JSONObject jsonObject = JSONUtils.string2JSON(userInfoString);
        if (jsonObject != null) {
            try {
                // If getImei returns null, putOpt leaves the imei key out of the JSON.
                jsonObject.putOpt("imei", AndroidUtils.getImei(ctx));
                userInfoString = jsonObject.toString();
                Gson gson = new Gson();
                sUserInfo = gson.fromJson(userInfoString, UserInfo.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Stored even when parsing gave null, so sUserJson then holds the raw input while
        // sUserInfo keeps its previous value.
        sUserJson = userInfoString;
        return userInfoString;
    }
}
