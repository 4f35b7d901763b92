package com.lannoria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class CUidTools {
    private static String gccUid;
    private static String cachedAndroidId;

    public CUidTools() {
    }

    /**
     * Read once and cached. If the lookup throws or yields null, null is returned and the read is
     * retried on the next call.
     */
    public static String androidId(Context context) {
        if (cachedAndroidId == null) {
            try {
                cachedAndroidId = Settings.System.getString(context.getContentResolver(), "android_id");
            } catch (Exception e) {
                ;
            }
        }
        return cachedAndroidId;
    }

    /**
     * Kept in memory and in prefs "gcc_uid", so the same ID comes back across launches until app
     * data is cleared.
     */
    public static String gccUid(Context context) {
        if (gccUid == null) {
            String uid = getStringByKey(context, "id");
            if (TextUtils.isEmpty(uid)) {
                // Millis, a dash, then the first 18 hex chars of a dash-free UUID, e.g.
                // 1700000000000-3f2a9c1e7b4d5a6f08.
                gccUid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 18);
                saveSP(context, "id", gccUid);
            } else {
                gccUid = uid;
            }
        }
        return gccUid;
    }

    private static void saveSP(Context context, String key, String value) {
        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("gcc_uid", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // commit writes synchronously, so the ID is on disk before this returns.
            editor.commit();
        }
    }

    private static String getStringByKey(Context context, String key) {
        String data = null;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("gcc_uid", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // A missing key yields "", which gccUid treats as no saved ID.
                data = sharedPreferences.getString(key, "");
            }
        }

        return data;
    }

}
