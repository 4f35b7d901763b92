package com.melrevo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Device, package and network facts for the app. The String getters give "" instead of null when a
 * value is missing, unreadable or not permitted.
 */
public class AndroidUtils {
    /**
     * It is bound to the main looper, so work posted here always runs on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the input method even when it was opened on request.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens QQ when it is installed.
     */
    public static void gotoQQ(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static void setPrimaryClip(Activity activity, String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Shows a dialog whose content is the layout; a click on the view closeId dismisses it.
     */
    public static AlertDialog showCustomDialog(Context context, int layoutId, int closeId) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show() has to come before setContentView. An AlertDialog sets up its own content on
        // first show and would replace a layout set earlier.
        dialog.show();
        dialog.setContentView(layoutId);
        View close = dialog.findViewById(closeId);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network, or a missing network-state permission, counts as not connected.
        return info != null && info.isConnected();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The version code, as text.
     */
    public static String getApkVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // For example, versionCode 12 gives "12". It gives "" when the package info cannot be
        // read.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getImei(Context context) {
        try {
            // Each telephony getter turns null, a denied permission or a missing telephony service
            // into "".
            return nonNull(getTelephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return nonNull(getTelephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIccid(Context context) {
        try {
            return nonNull(getTelephony(context).getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SIM operator code (MCC+MNC, e.g. "46000").
     */
    public static String getCarrier(Context context) {
        try {
            return nonNull(getTelephony(context).getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCarrierName(Context context) {
        try {
            return nonNull(getTelephony(context).getSimOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The operator code of the registered network.
     */
    public static String getNetWorkCarrier(Context context) {
        try {
            return nonNull(getTelephony(context).getNetworkOperator());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetWorkCarrierName(Context context) {
        try {
            return nonNull(getTelephony(context).getNetworkOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "WIFI", "MOBILE", ... of the active network; "" when there is none.
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? "" : nonNull(info.getTypeName());
    }

    public static String getNetworkSubtypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? "" : nonNull(info.getSubtypeName());
    }

    /**
     * "round" or "notround", the screen shape of the configuration.
     */
    public static String getScreenShapeNew(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // isScreenRound needs API 23.
        return config.isScreenRound() ? "round" : "notround";
    }

    /**
     * mcc, mnc, lac and cid of the serving GSM cell; null when unknown or not permitted.
     */
    public static Map<String, Object> getGSMCellLocationInfo(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            CellLocation location = tm.getCellLocation();
            // A non-GSM location, or none, gives null.
            if (!(location instanceof GsmCellLocation)) {
                return null;
            }
            GsmCellLocation gsm = (GsmCellLocation) location;
            Map<String, Object> map = new HashMap<String, Object>();
            String operator = nonNull(tm.getNetworkOperator());
            // The operator code is the MCC (three digits) followed by the MNC, so "46000" gives
            // mcc "460" and mnc "00". A code of three characters or fewer leaves both out.
            if (operator.length() > 3) {
                map.put("mcc", operator.substring(0, 3));
                map.put("mnc", operator.substring(3));
            }
            // GsmCellLocation reports -1 for a lac or cid that is unknown.
            map.put("lac", gsm.getLac());
            map.put("cid", gsm.getCid());
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            // Only the existence of the package matters, so flags 0 ask for no extra info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts this app's launcher activity.
     */
    public static void launchGame(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a context that is not an Activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the system installer on a file path (apps targeting below API 24).
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static int targetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null sends callers to their defaults, "" or 0.
            return null;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String str) {
        return str == null ? "" : str;
    }
}
