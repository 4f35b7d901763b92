// Stand-in for the VirtualApp engine's 64-bit add-on Application (com.lody.virtual.DelegateApplication64Bit): the
// add-on APK finds its 32-bit host package by name and starts the engine as the host's 64-bit side.
package com.lody.virtual;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lody.virtual.client.core.SettingConfig;
import com.lody.virtual.client.core.VirtualCore;

public abstract class DelegateApplication64Bit extends Application {
    private static final String TAG = "DelegateApplication64Bit";
    private String mHostPackageName;
    private boolean mHostInstalled;

    protected abstract String get32BitPackageName();

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        mHostPackageName = get32BitPackageName();
        try {
            base.getPackageManager().getPackageInfo(mHostPackageName, 0);
            mHostInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "host package " + mHostPackageName + " is not installed");
        }
        VirtualCore.get().startup(base, new SettingConfig() {
            @Override
            public String getHostPackageName() {
                return mHostPackageName;
            }

            @Override
            public String get64bitEnginePackageName() {
                return base.getPackageName();
            }

            @Override
            public boolean isEnableIORedirect() {
                return true;
            }

            @Override
            public boolean isUseRealDataDir(String packageName) {
                return false;
            }

            @Override
            public boolean isHideForegroundNotification() {
                return false;
            }

            @Override
            public AppLibConfig getAppLibConfig(String packageName) {
                return AppLibConfig.UseRealLib;
            }

            @Override
            public boolean isAllowCreateShortcut() {
                return false;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "64-bit engine paired with host " + mHostPackageName + (mHostInstalled ? "" : " (not installed)"));
    }
}
