package com.melrevo.utils;

import android.content.Context;

public class PathUtils {
    private static PathUtils sInstance;
    private Context mContext;

    public static synchronized PathUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PathUtils();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The given context is held for as long as the singleton lives.
        mContext = context;
    }
}
