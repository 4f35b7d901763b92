// Stand-in for Tencent X5 (TBS) start-up (com.tencent.smtt.sdk.QbSdk). The served tbssdk jar (44286) loads, but its
// start runs the phone's "getprop" program (a printed IOException here) and downloads the X5 core from Tencent's
// servers. This stand-in has no X5 core: it reports the core start done and the X5 view not loaded, and the
// com.tencent.smtt.sdk web views stand on the system WebView, as X5 does when its core is missing.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static boolean sForceSysWebView;

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }

    /** There is no X5 core to turn off; the flag only records the choice. */
    public static void forceSysWebView() {
        sForceSysWebView = true;
    }
}
