// Part of the SDK server stand-in (see SdkServer): the client's request crypto seen from the server
// side. It mirrors com.melrevo.security.AESUtils (AES/ECB/PKCS5Padding, key string cut or
// zero-padded to 16 bytes, Base64 text), the encType 1 key of com.melrevo.net.RequestCrypto
// (from CommonUtils.MAGIC and the request's time header) and RequestUtils.generateCommonSign.
package com.zenrevia.stubs.server;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ServerCrypto {
    /** The value of com.melrevo.utils.CommonUtils.MAGIC. */
    private static final int MAGIC = 73519046;
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** -1 for a missing or malformed number. */
    public static int parseInt(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The encType 1 key for a request whose time header is time. */
    public static String timeKey(String time) {
        byte[] raw = Base64.getDecoder().decode(String.valueOf(MAGIC));
        byte[] mixed = xor(raw, "HLGFFIf HIOei".getBytes(Charset.defaultCharset()));
        String secret = hex(xor(mixed, "8@^!dad!^df1f#ei".getBytes(StandardCharsets.UTF_8)));
        return md5(secret + "|" + time, StandardCharsets.UTF_8).substring(0, 16);
    }

    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** null when text is not AES text of key. */
    public static String decrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** zgSign of params: MD5 over key+value in key order, zgSign itself left out. */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"zgSign".equals(entry.getKey())) {
                String value = entry.getValue();
                sb.append(entry.getKey()).append(value == null || "null".equals(value) ? "" : value);
            }
        }
        return md5(sb.toString(), Charset.defaultCharset());
    }

    private static String md5(String text, Charset charset) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(charset)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[16];
        System.arraycopy(raw, 0, bytes, 0, Math.min(raw.length, bytes.length));
        return new SecretKeySpec(bytes, "AES");
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    private static String hex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }
}
