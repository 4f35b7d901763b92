// Stand-in for Umeng's configuration entry (com.umeng.commonsdk.UMConfigure). The served Umeng common AAR (9.5.6)
// does not load on a JVM: its obfuscated classes lack stack map frames and fail with a VerifyError. This stand-in
// reads the app key and channel from the manifest meta-data, as the SDK does, and keeps them for MobclickAgent.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;
    private static String sChannel;

    /**
     * pushSecret is ignored here; the Umeng SDK hands it to Umeng push.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            sAppKey = meta == null ? null : meta.getString("UMENG_APPKEY");
            sChannel = meta == null ? null : meta.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            sAppKey = null;
        }
        Log.i("UMConfigure", "init appkey=" + sAppKey + " channel=" + sChannel + " type=" + deviceType);
    }

    /** The app key from the manifest, or null before init or when the manifest has none. */
    public static String getAppKey() {
        return sAppKey;
    }
}
