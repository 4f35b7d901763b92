// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport). The served AAR
// (crashreport 4.1.9.3) loads, but its start reads /proc/<pid>/cmdline (pid 0 under Robolectric: a printed
// FileNotFoundException), then posts to android.bugly.qq.com (a printed UnknownHostException here), and it ships
// native code for phones only. This stand-in catches uncaught exceptions, logs them under the app id (tag
// CrashReport) and hands them on to the handler that was there before; nothing is uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static class UserStrategy {
        private final Context mContext;
        private boolean mUploadProcess = true;

        public UserStrategy(Context context) {
            mContext = context;
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            mUploadProcess = uploadProcess;
            return this;
        }
    }

    private static boolean sInstalled;

    public static synchronized void initCrashReport(Context context, final String appId, boolean debug, UserStrategy strategy) {
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        final boolean uploadProcess = strategy == null || strategy.mUploadProcess;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e("CrashReport", "crash in " + thread.getName() + " (app " + appId
                        + (uploadProcess ? "" : ", not the upload process") + ")", throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        Log.i("CrashReport", "crash report on for app " + appId + " debug=" + debug + " in "
                + (strategy != null ? strategy.mContext : context).getPackageName());
    }
}
