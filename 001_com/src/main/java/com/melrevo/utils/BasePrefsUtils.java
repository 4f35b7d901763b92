package com.melrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, named by the last init call.
 */
public class BasePrefsUtils {
    private static BasePrefsUtils sInstance;
    private SharedPreferences mPrefs;

    /**
     * Created lazily. Synchronized so that two threads never create two instances.
     */
    public static synchronized BasePrefsUtils getInstance() {
        if (sInstance == null) {
            sInstance = new BasePrefsUtils();
        }
        return sInstance;
    }

    public void init(Context context, String name) {
        // init must run before any get or save, or mPrefs is null and those calls throw. A later
        // init with another name moves every later call to that file.
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        // apply writes to disk in the background, and the new value can be read at once.
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
