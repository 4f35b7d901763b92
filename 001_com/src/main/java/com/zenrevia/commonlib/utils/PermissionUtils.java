/*
 * Wraps Android runtime permission requests with per-request callbacks. Each request takes a new
 * id from requestId and stores its callback under that id. It then either reports success at once,
 * when every permission is already granted, or asks the system, using the id as the request code.
 * The host must pass the system result to dealRequestPermissionsResult, which turns the grant
 * array into one onPermissionsGranted or onPermissionsDenied call and removes the id. Synthesised
 * results are handled on the main thread, posted through sHandler when the request comes from
 * another thread.
 */
package com.zenrevia.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * Incremented before each use, so the first request id is 1 and ids are not repeated within a
     * process.
     */
    private static AtomicInteger requestId = new AtomicInteger();

    /**
     * Entries are removed only by dealRequestPermissionsResult, once the result for their id has
     * been handled.
     */
    private static Map<Integer, PermissionCallbacks> callbackMap = new ConcurrentHashMap<Integer, PermissionCallbacks>();
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * True only when both the device and the app's targetSdkVersion are at API 23 (M) or higher; a
     * null context gives false.
     */
    public static boolean needCheckPermissions(Context context)
    {
        if (context != null) {
            boolean targetSdkUpToM = context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkUpToM;
        }

        return false;
    }

    /**
     * With no permissions passed, the loop does not run and the answer is true; below API 23 the
     * answer is always true.
     */
    public static boolean hasPermissions(Context context, String... perms) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        else {
            ZGLog.w(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity host, String perm)
    {
        return ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
    }

    public static void requestPermissions(Activity host, String... perms)
    {
        // No callback is stored, so the result is handled without notifying anyone.
        requestPermissions(host, null, perms);
    }

    public static void requestPermissions(final Activity host, PermissionCallbacks callback, final String... perms) {

        // The id is taken and the callback stored before the check, so the synchronous path
        // through notifyAlreadyHasPermissions can already find the callback.
        final int id = requestId.addAndGet(1);
        if (callback != null) {
            callbackMap.put(id, callback);
        }

        if (hasPermissions(host, perms)) {
            notifyAlreadyHasPermissions(id, perms);
        } else {
            // The system reports back to the Activity with this id as requestCode, and the result
            // must be forwarded to dealRequestPermissionsResult for the callback to fire.
            ActivityCompat.requestPermissions(host, perms, id);
        }

    }

    public static void requestPermissions(final android.support.v4.app.Fragment host, PermissionCallbacks callback, final String... perms) {

        final int id = requestId.addAndGet(1);
        if (callback != null) {
            callbackMap.put(id, callback);
        }

        // Checks against the Fragment's context, and makes the request through the Fragment so the
        // result comes back to that Fragment.
        if (hasPermissions(host.getContext(), perms)) {
            notifyAlreadyHasPermissions(id, perms);
        } else {
            host.requestPermissions(perms, id);
        }

    }

    public static void requestPermissions(final android.app.Fragment host, PermissionCallbacks callback, final String... perms) {

        final int id = requestId.addAndGet(1);
        if (callback != null) {
            callbackMap.put(id, callback);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (hasPermissions(host.getActivity(), perms)) {
                notifyAlreadyHasPermissions(id, perms);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                host.requestPermissions(perms, id);
            }
        }
    }

    /**
     * Ignores ids it does not know. A result with no entries, or with arrays of different lengths,
     * is treated as denial of every requested permission. Otherwise each entry that is not granted
     * is collected: for example, perms [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] leads
     * to onPermissionsDenied([RECORD_AUDIO]).
     */
    public static void dealRequestPermissionsResult(final int id, String[] permissions,
                                                   int[] grantResults) {
        if (callbackMap.containsKey(id)) {
            PermissionCallbacks callback = callbackMap.get(id);
            if (callback != null) {
                //检查是否授权成功
                ZGLog.e(TAG, "check permission callback");
                boolean allGranted = true;
                String[] deniedPermissions = null;
                if (grantResults.length < 1 || permissions.length != grantResults.length) {
                    callback.onPermissionsDenied(permissions);
                } else {
                    ArrayList<String> denies = new ArrayList<String>();
                    for (int i= 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            denies.add(permissions[i]);
                            allGranted = false;
                        }
                    }

                    if (allGranted) {
                        ZGLog.e(TAG, "permission granted");
                        callback.onPermissionsGranted(permissions);
                    } else {
                        ZGLog.e(TAG, "permission denied");
                        int count = denies.size();
                        if (count > 0) {
                            deniedPermissions = new String[count];
                            deniedPermissions = denies.toArray(deniedPermissions);
                        } else {
                            deniedPermissions = new String[0];
                        }
                        callback.onPermissionsDenied(deniedPermissions);
                    }
                }
            }
            // Removed after dispatch even when the stored callback was null, so each id fires at
            // most once.
            callbackMap.remove(id);
        }
    }

    //判断权限是否成功
    private static boolean verifyPermissions(int[] grantResults) {
        //至少要有一个权限参数
        if (grantResults.length < 1) {
            return false;
        }
        //循环判断权限
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a result that marks every permission as granted and sends it down the same path as a
     * real system result.
     */
    private static void notifyAlreadyHasPermissions(final int id, final String[] perms) {
        final int[] grantResults = new int[perms.length];
        for (int i = 0; i < perms.length; ++i) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }

        // On the main thread the result is handled at once; otherwise it is posted so that the
        // callback runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dealRequestPermissionsResult(id, perms, grantResults);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    dealRequestPermissionsResult(id, perms, grantResults);
                }
            });
        }
    }

    /**
     * onPermissionsGranted gets the full requested list; onPermissionsDenied gets only the refused
     * permissions, or all of them when the result was empty or malformed.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(String[] perms);
        void onPermissionsDenied(String[] deniedPerms);
    }
}
