package com.melrevo.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log wrapper. Until initApp runs every line is written; after it, verbose, debug and info lines
 * only for a debuggable app; warnings and errors always.
 */
public class ZGLog {
    /**
     * True until initApp runs, so lines logged before it are never dropped; initApp can only turn
     * it off.
     */
    private static boolean sDebug = true;

    public static void initApp(Context context) {
        // FLAG_DEBUGGABLE follows the manifest's debuggable attribute, so a release build keeps
        // warnings and errors only.
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            // String.valueOf writes a null msg as the text "null" instead of handing null to Log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
