package com.melrevo.security;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Standard Base64 (RFC 4648 alphabet, padding optional, line breaks ignored).
 */
public class Base64Utils {

    /**
     * Null or malformed input gives an empty array.
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public static String decode(String str, String charset) {
        // Malformed input decodes to an empty array and so gives "". An unknown charset name
        // throws.
        return new String(decode(str), Charset.forName(charset));
    }
}
