package com.melrevo.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSONUtils {

    /**
     * Never null: null or malformed text gives an empty object.
     */
    public static JSONObject string2JSON(String str) {
        if (str != null) {
            try {
                return new JSONObject(str);
            } catch (JSONException e) {
                // Malformed text is only logged, so callers cannot tell it from "{}".
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /**
     * The object value under key; null when json is null or the value is not an object.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /**
     * Top-level entries as they are (nested objects and arrays stay JSON); null gives an empty
     * map.
     */
    public static Map<String, Object> JSON2Map(JSONObject json) {
        // A HashMap, so the keys come out in no set order.
        Map<String, Object> map = new HashMap<String, Object>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null stays JSONObject.NULL here; it does not become null.
                map.put(key, json.opt(key));
            }
        }
        return map;
    }
}
