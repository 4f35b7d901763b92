package com.melrevo.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaseUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Decimal text to int; null, blank or malformed text gives 0.
     */
    public static int parseInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            // Surrounding whitespace is allowed. "12a", "" and values outside int range give 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * MD5 as 32 lowercase hex characters.
     */
    public static String md5Bytes(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so "" is not expected.
            return "";
        }
    }

    /**
     * MD5 of the UTF-8 bytes, as 32 lowercase hex characters.
     */
    public static String md5Str(String str) {
        // str must not be null.
        return md5Bytes(str.getBytes(UTF8));
    }

    /**
     * The decimal form of the number.
     */
    public static String int2Str(int value) {
        return String.valueOf(value);
    }

    /**
     * XOR of each byte with the key, the key repeated over the data. An empty key leaves the data
     * unchanged.
     */
    public static byte[] decode(byte[] data, byte[] key) {
        // data and key must not be null.
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Example: data {1, 2, 3} with key {1} gives {0, 3, 2}. Applying the same key again
            // gives back the data.
            out[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    static String toHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask drops the sign bits the shift brings in, so byte 0xA5 gives 'a' then '5'
            // and never a negative index.
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it; null on a read error.
     */
    public static String convertStreamToString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            int len;
            // Reading stops only at end of stream, so a stream that never ends blocks here.
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The stream is closed whether or not the read succeeded.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Trimmed text of the first element named tag; null when there is none or the XML is
     * malformed.
     */
    public static String parseXmlByTag(String xml, String tag) {
        if (xml == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // tag must not be null.
                if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    // nextText needs the element to hold text only. A child element throws and
                    // gives null, and an empty element gives "".
                    return parser.nextText().trim();
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
