package com.melrevo.net;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ExceptionParser {

    /**
     * A form body "k1=v1&k2=v2" (a leading "?" allowed) as a map of decoded keys and values;
     * null when the body is empty or not form text.
     */
    public static Map<String, Object> parseBody(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        if (body.startsWith("?")) {
            body = body.substring(1);
        }
        Map<String, Object> map = new HashMap<>();
        try {
            for (String pair : body.split("&")) {
                int index = pair.indexOf('=');
                // A pair with no "=" or an empty key makes the whole body count as not form text,
                // not just that pair.
                if (index <= 0) {
                    return null;
                }
                // Only the first "=" splits, so a value may contain "="; a repeated key keeps its
                // last value.
                map.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
                        URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed "%" escape makes URLDecoder throw IllegalArgumentException.
            return null;
        }
        return map;
    }
}
