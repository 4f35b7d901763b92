package com.lannoria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.report.ReportManager;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @desc : 运行时权限申请的统一封装, 负责发起申请、分发结果回调并上报统计
 */

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";
    // 权限申请的全局请求码计数器
    private static AtomicInteger requestId = new AtomicInteger();
    // 权限申请的所有回调集合, 以请求码为键
    private static Map<Integer, PermissionCallbacks> callbackMap =
            new ConcurrentHashMap<Integer, PermissionCallbacks>();
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Set from outside and appended to every complete-result report. It is reset to false only
     * after a complete result.
     */
    private static boolean isSecondRequest = false;

    public static boolean isIsSecondRequest() {
        return isSecondRequest;
    }

    /**
     * 描述 : 是否需要动态申请权限判断
     *
     * @return : true -> 需要, false -> 不需要
     * @param: context
     */
    public static boolean needCheckPermissions(Context context) {
        boolean result = false;
        if (context != null) {
            // Runtime requests apply only when both the device and the target SDK are 23 or
            // higher.
            boolean targetVersionIsOK = context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
            // 系统版本大于等于 23 的手机才可能需要动态权限申请
            boolean systemVersionIsOK = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            result = systemVersionIsOK && targetVersionIsOK;
        }
        return result;
    }

    /**
     * 描述： 这里关键一点, 需要根据申请的权限的 API 版本分别处理
     * {@link ContextCompat#checkSelfPermission(Context, String)}
     *
     * @param context     上下文
     * @param permissions 选择检查的权限
     * @return : true -> 有此权限, false -> 没有选择的此权限
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        // Below 23 permissions are granted at install time, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            ZGLog.w(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Request permissions from an Activity without a result callback.
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String... permissions) {
        requestPermissions(activity, null, permissions);
    }

    /**
     * Request permissions from an Activity.
     *
     * @param activity    activity引用
     * @param callback    请求权限的结果回调
     * @param permissions 请求的所有权限
     */
    public static void requestPermissions(@NonNull Activity activity, PermissionCallbacks callback, @NonNull String...
            permissions) {
        // Every call gets a fresh code starting at 1. The callback is stored first so the result
        // handler can find it; with a null callback the result is ignored.
        final int requestCode = requestId.addAndGet(1);
        if (callback != null) {
            callbackMap.put(requestCode, callback);
        }
        // When everything is already granted no dialog is shown. Synthetic all-granted results go
        // through the same handler, so reports are still sent.
        if (hasPermissions(activity, permissions)) {
            notifyAlreadyHasPermissions(activity, requestCode, permissions);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Request permissions from a support Fragment.
     *
     * @param fragment    fragment 引用
     * @param callback    请求权限的结果回调
     * @param permissions 请求的所有权限
     */
    public static void requestPermissions(@NonNull Fragment fragment, PermissionCallbacks callback, @NonNull String
            ... permissions) {
        final int requestCode = requestId.addAndGet(1);
        if (callback != null) {
            callbackMap.put(requestCode, callback);
        }

        if (hasPermissions(fragment.getContext(), permissions)) {
            notifyAlreadyHasPermissions(fragment.getActivity(), requestCode, permissions);
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Request permissions from a framework Fragment.
     *
     * @param fragment    fragment 引用
     * @param callback    请求权限的结果回调
     * @param permissions 请求的所有权限
     */
    public static void requestPermissions(@NonNull android.app.Fragment fragment, PermissionCallbacks callback,
                                          @NonNull String... permissions) {
        final int requestCode = requestId.addAndGet(1);
        if (callback != null) {
            callbackMap.put(requestCode, callback);
        }

        // Below 23 hasPermissions is true, so the callback fires at once. Only on 23 and up with
        // something missing does the fragment ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && hasPermissions(fragment.getActivity(),
                permissions)) {
            notifyAlreadyHasPermissions(fragment.getActivity(), requestCode, permissions);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.requestPermissions(permissions, requestCode);
            }
        }
    }

    /**
     * Must receive the code handed out by requestPermissions. Unknown codes are ignored, and each
     * entry is removed after one call, so a repeated result is dropped.
     */
    public static void dealRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        if (callbackMap.containsKey(requestCode)) {
            PermissionCallbacks callback = callbackMap.get(requestCode);
            if (callback != null) {
                ZGLog.e(TAG, "check permission callback");
                boolean isGranted = true;
                // A result counts as complete only when it is non-empty and both arrays have the
                // same length. Otherwise every permission is treated as denied.
                if (grantResults.length >= 1 && permissions.length == grantResults.length) {
                    ArrayList<String> deniedNoAsk = new ArrayList<>();
                    ArrayList<String> denied = new ArrayList<>();
                    ArrayList<String> ok = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isGranted = false;
                            denied.add(permissions[i]);
                            // After a denial, no rationale is taken to mean "don't ask again".
                            // Such a permission is reported both as denied and as no-ask.
                            if (!shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                ZGLog.e("wings", "拒绝不再询问：" + permissions[i]);
                                deniedNoAsk.add(permissions[i]);

                            }
                        } else {
                            ZGLog.e("wings", "权限允许：" + permissions[i]);
                            ok.add(permissions[i]);
                        }
                    }
                    if (isGranted) {
                        ZGLog.e(TAG, "permission granted");
                        callback.onPermissionsGranted(permissions);
                    } else {
                        ZGLog.e(TAG, "permission denied");
                        int length = denied.size();
                        // The denied list is never empty in this branch, because isGranted turns
                        // false only when something is added to it.
                        callback.onPermissionsDenied(length > 0 ? denied.toArray(new String[length]) : new String[0]);
                    }
                    // 上报拒绝、拒绝且不再询问、允许的权限统计
                    if (!denied.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        // Arrays.asList wraps the list as one element, so both bracket pairs are
                        // stripped. E.g. [android.permission.CAMERA,
                        // android.permission.READ_PHONE_STATE] gives "CAMERA,
                        // READ_PHONE_STATE#true#false".
                        sb.append(Arrays.asList(denied).toString().replace("android.permission.",
                                "").replace("[", "").replace("]", "")).
                                append("#").append(isNewUser(activity)).append("#").append(isSecondRequest);
                        // 21002 is denied, 21003 is denied with no-ask, and 21001 is granted.
                        ReportManager.getInstance().eventReport(ReportConstant.PERMISSION_REQUEST,
                                ReportConstant.PERMISSION_DENIED, sb.toString());
                    }

                    if (!deniedNoAsk.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(Arrays.asList(deniedNoAsk).toString().replace("android.permission.",
                                "").replace("[", "").replace("]", "")).
                                append("#").append(isNewUser(activity)).append("#").append(isSecondRequest);
                        ReportManager.getInstance().eventReport(ReportConstant.PERMISSION_REQUEST,
                                ReportConstant.PERMISSION_DENIED_NOASK, sb.toString());
                    }

                    if (!ok.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(Arrays.asList(ok).toString().replace("android.permission.",
                                "").replace("[", "").replace("]", "")).
                                append("#").append(isNewUser(activity)).append("#").append(isSecondRequest);
                        ReportManager.getInstance().eventReport(ReportConstant.PERMISSION_REQUEST,
                                ReportConstant.PERMISSION_GRANTED, sb.toString());
                    }
                    // Reset only here. An incomplete result leaves the flag as it was.
                    isSecondRequest = false;
                } else {
                    // 结果不完整时按全部拒绝回调
                    callback.onPermissionsDenied(permissions);
                    // This report has no new-user or second-request suffix.
                    ReportManager.getInstance().eventReport(ReportConstant.PERMISSION_REQUEST,
                            ReportConstant.PERMISSION_DENIED,
                            Arrays.asList(permissions).toString().replace("android.permission.",
                                    "").replace("[", "").replace("]", ""));
                }
            }
            // remove the callback after invoked
            callbackMap.remove(requestCode);
        }
    }

    public static void setIsSecondRequest(boolean isSecondRequest) {
        PermissionUtils.isSecondRequest = isSecondRequest;
    }

    /**
     * A user with no saved user info counts as new.
     */
    public static boolean isNewUser(Context context) {
        // 如果没有用户数据，则是新用户
        return TextUtils.isEmpty(ZGSDKForLannoRia.getSaveUserInfo(context));
    }

    /**
     * Check that all given permissions have been granted by verifying that every permission status
     * is PackageManager.PERMISSION_GRANTED.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    private static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The handler always runs on the main thread. When already there, the callback fires before
     * requestPermissions returns.
     */
    private static void notifyAlreadyHasPermissions(final Activity activity, final int requestCode, @NonNull final
    String[] perms) {
        final int[] grantResults = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            dealRequestPermissionsResult(activity, requestCode, perms, grantResults);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    dealRequestPermissionsResult(activity, requestCode, perms, grantResults);
                }
            });
        }
    }

    /**
     * Callback interface to receive the results of {@code PermissionUtils.requestPermissions()} calls.
     */
    public interface PermissionCallbacks {
        /**
         * @param perms 授权的权限
         */
        void onPermissionsGranted(String[] perms);

        /**
         * 权限被拒绝时回调
         *
         * @param perms 拒绝的权限
         */
        void onPermissionsDenied(String[] perms);
    }
}
