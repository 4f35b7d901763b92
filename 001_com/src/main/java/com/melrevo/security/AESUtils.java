package com.melrevo.security;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding. The key is the UTF-8 bytes of the key string, cut or zero-padded to 16
 * bytes (AES-128). Encrypted text is standard Base64 without line breaks; plain text is UTF-8.
 * Empty input or key, and any failure, give null.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String content, String key) {
        // Gives the same result as encryptByKey(content, key).
        return encryptByKey(content, key);
    }

    public static String decrypt(String content, String key) {
        return decryptByKey(content, key);
    }

    public static String encryptByKey(String content, String key) {
        return content == null ? null : encryptByKey(content.getBytes(UTF8), key);
    }

    public static String encryptByKey(byte[] content, String key) {
        if (content == null || content.length == 0 || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            // NO_WRAP keeps the result on one line. The DEFAULT decode in decryptByKey also
            // accepts wrapped text.
            return Base64.encodeToString(cipher.doFinal(content), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptByKey(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            // A Base64 or padding failure gives null rather than an exception.
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] raw = key.getBytes(UTF8);
        byte[] bytes = new byte[16];
        // For example, a 20-byte key keeps its first 16 bytes, and a 5-byte key is followed by 11
        // zero bytes.
        System.arraycopy(raw, 0, bytes, 0, Math.min(raw.length, bytes.length));
        return new SecretKeySpec(bytes, "AES");
    }
}
