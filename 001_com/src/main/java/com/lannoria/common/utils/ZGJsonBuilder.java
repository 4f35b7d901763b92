package com.lannoria.common.utils;

import android.util.Log;

import com.melrevo.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null keys or values are skipped, so those entries are absent rather than JSON null.
 */
@Keep
public class ZGJsonBuilder {
    private JSONObject json = new JSONObject();

    public ZGJsonBuilder add(String key, Object value) {
        if (key != null && value != null) {
            try {
                // A repeated key replaces the earlier value.
                json.put(key, value);
            } catch (JSONException e) {
                Log.i("JSONException", "name:" + key + " value:" + value);
            }
        }
        return this;
    }

    public ZGJsonBuilder addRet(Object value) {
        if (value != null) {
            try {
                json.put("ret", value);
            } catch (JSONException e) {
                Log.i("JSONException", "name: ret value:" + value);
            }
        }
        return this;
    }

    public ZGJsonBuilder addMsg(Object value) {
        if (value != null) {
            try {
                json.put("msg", value);
            } catch (JSONException e) {
                Log.i("JSONException", "name: msg value:" + value);
            }
        }
        return this;
    }

    /**
     * Returns the live object, so later add calls still change it.
     */
    public JSONObject build() {
        return json;
    }
}
