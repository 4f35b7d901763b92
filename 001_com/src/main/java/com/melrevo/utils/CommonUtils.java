package com.melrevo.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

public class CommonUtils {

    /**
     * Key material for encrypt==1 requests (RequestCrypto): its decimal form is read as Base64.
     */
    public static final int MAGIC = 73519046;

    /**
     * Null, empty, or the text "null" (what String.valueOf gives for null).
     */
    public static boolean isNull(Object obj) {
        if (obj == null) {
            return true;
        }
        String str = obj.toString();
        // A value whose text is "null" is treated the same as a real null.
        return str.length() == 0 || "null".equals(str);
    }

    /**
     * "?k1=v1&k2=v2" in the map's order, keys and values URL-encoded as UTF-8, null values as
     * empty; an empty map gives "".
     */
    public static String mergeMap2UrlParam(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The first pair opens with "?" and later ones with "&". For example, {a=1, b="x y"}
            // gives "?a=1&b=x+y".
            sb.append(sb.length() == 0 ? "?" : "&");
            sb.append(urlEncode(entry.getKey())).append('=');
            sb.append(isNull(entry.getValue()) ? "" : urlEncode(entry.getValue().toString()));
        }
        return sb.toString();
    }

    private static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so the unencoded return is not expected.
            return str;
        }
    }

    /**
     * XOR of each byte with the UTF-8 bytes of key (repeated), returned as the ASCII bytes of its
     * lowercase hex form, so the result is always printable.
     */
    public static byte[] bbs(byte[] data, String key) {
        byte[] mixed = BaseUtils.decode(data, key.getBytes(Charset.forName("UTF-8")));
        // The result is twice as long as the data, for example 3 bytes give 6 hex characters.
        return BaseUtils.toHex(mixed).getBytes(Charset.forName("US-ASCII"));
    }
}
