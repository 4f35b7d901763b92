package com.melrevo.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies src over dst. The parent directory of dst must exist.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // An existing dst is truncated before the copy.
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                // out is closed before in, and each is closed even when the copy fails.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Reads an assets file of key=value lines into a JSONObject of trimmed strings. Blank lines,
     * lines starting with "#", lines without "=" and empty values are skipped; the value is
     * everything after the first "=". Null when the file cannot be read.
     */
    public static JSONObject getJSONObjectForFile(Context context, String fileName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            JSONObject json = new JSONObject();
            String line;
            while ((line = reader.readLine()) != null) {
                // Only a "#" in the first column marks a comment. "  # a=1" is read with the key
                // "# a".
                if (TextUtils.isEmpty(line) || line.startsWith("#")) {
                    continue;
                }
                int index = line.indexOf('=');
                // index > 0 also skips lines that start with "=", since they have no key.
                if (index > 0) {
                    // Only the first "=" splits the line. For example, "url = a=b " gives key
                    // "url" and value "a=b".
                    String value = line.substring(index + 1).trim();
                    if (value.length() > 0) {
                        // A repeated key keeps its last value.
                        json.put(line.substring(0, index).trim(), value);
                    }
                }
            }
            return json;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
