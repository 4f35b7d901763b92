package com.lannoria.platform;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * Application base of the SDK. A subclass that knows its process layout better overrides
 * inMainProcess.
 */
public class ZGHelperApp extends Application {

    /**
     * The main process is the one named after the package. If the name cannot be found, the
     * process is taken as the main one.
     */
    protected boolean inMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Either a missing service or a null process list leads to the fallback below.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    // This is an exact match, so a secondary process named "package:suffix" is not
                    // the main one.
                    return getPackageName().equals(info.processName);
                }
            }
        }
        // The fallback is true, so main-only setup still runs when this pid cannot be found.
        return true;
    }
}
