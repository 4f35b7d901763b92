/*
 * Tracks how long the app's activities stay resumed and reports the accumulated time through
 * ReportManager. A single instance registers for activity callbacks. Resume stamps a start time.
 * Pause adds the elapsed time to a SharedPreferences counter keyed by package name plus main
 * process id. Destroying the last tracked activity in the main process reports and removes that
 * counter. Counters under other keys, left from earlier processes, are reported and dropped on
 * pause, and static resume and pause counts answer whether the app is in the foreground.
 */
package com.lannoria.zgsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.report.ReportManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ZGActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Reassigned on every init call, even when the instance already exists; the callbacks read it
     * without a null check, so init must run before any activity pauses or is destroyed.
     */
    private static SharedPreferences shared;
    /**
     * Activities created and not yet destroyed; when it becomes empty the session total is
     * reported.
     */
    List<Activity> activities = new LinkedList<Activity>();
    private static ZGActivityLifecycle instance;

    public static ZGActivityLifecycle init(Application mainApp) {

        shared = mainApp.getSharedPreferences("ZG_STATISTICS", Context.MODE_MULTI_PROCESS);
        // Registration happens only once, so repeated init calls do not deliver each callback
        // twice.
        if (instance == null) {
            instance = new ZGActivityLifecycle();
            mainApp.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            sResumedCount++;
            String pck_pid = activity.getPackageName() + "_" + getMainpid(activity);
            if (!TextUtils.isEmpty(pck_pid)) {
                start_time = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


    @Override
    public void onActivityPaused(Activity activity) {
        if (activity != null) {
            sPausedCount++;

            String pck_pid = activity.getPackageName() + "_" + getMainpid(activity);
            if (!TextUtils.isEmpty(pck_pid)) {
                end_time = System.currentTimeMillis();
                // Example: a stored 5000 ms, a resume at 1000 and a pause at 4000 leave 8000
                // stored under the key.
                long duration_time = shared.getLong(pck_pid, 0);
                long time = end_time - start_time;
                // A negative span, as when the wall clock moved back, adds nothing and also skips
                // the cleanup of old keys below.
                if (time >= 0) {
                    duration_time = duration_time + time;
                    shared.edit().putLong(pck_pid, duration_time).commit();

                    // report and drop durations left over by earlier processes
                    Map<String, ?> map = shared.getAll();
                    for (Map.Entry<String, ?> entry : map.entrySet()) {
                        String packagePid = entry.getKey();
                        if (!pck_pid.equals(packagePid)) {
                            shared.edit().remove(packagePid).commit();
                            ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET, ReportConstant.START_TIME_UP, "" + entry.getValue());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (activities.size() < 1) {
                // Only the main process reports here, and the key uses the main process pid,
                // matching the key written on pause.
                if (android.os.Process.myPid() == getMainpid(activity)) {
                    String pck_pid = activity.getPackageName() + "_" + getMainpid(activity);
                    long this_time = shared.getLong(pck_pid, 0);

                    // A zero total means nothing was recorded for this key, so nothing is
                    // reported.
                    if (this_time != 0) {
                        shared.edit().remove(pck_pid).commit();
                        ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET, ReportConstant.START_TIME_UP, "" + this_time);
                    }
                }
            }
        }
    }

    long start_time;
    long end_time;

    /**
     * Returns the pid of the process whose name equals the package name, which is the main
     * process, or -1 when none is listed or the lookup throws; every process therefore builds its
     * key from the main process's pid.
     */
    private int getMainpid(Activity activity) {
        int pid = -1;
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo amProcess : runningProcesses) {
                    if (amProcess.processName.equals(activity.getPackageName())) {
                        pid = amProcess.pid;
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        return pid;
    }


    private static int sResumedCount = 0;
    private static int sPausedCount = 0;

    /**
     * True while more resumes than pauses have been counted, which holds between an activity's
     * resume and its pause.
     */
    public static boolean isApplicationInForeground() {
        return sResumedCount > sPausedCount;
    }


}
