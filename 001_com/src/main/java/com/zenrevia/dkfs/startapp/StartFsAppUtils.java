/*
 * Wraps the virtual app engine to install, update, launch, stop, uninstall and query apps inside
 * it. Installs and launches run on a worker thread and report through IStartFsAppCallback, with
 * positive codes for success and negative ones for failure. Uninstalling by package, the running
 * check and the version lookup run on the caller's thread and return their result directly.
 * getInstance hands out one shared instance, and uninstallAppByUserId reports through the WZSDK
 * toast instead of a callback.
 */
package com.zenrevia.dkfs.startapp;

import android.app.Activity;
import android.text.TextUtils;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.lody.virtual.remote.InstallOptions;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.server.pm.parser.PackageParserEx;
import com.lody.virtual.server.pm.parser.VPackage;
import com.zenrevia.commonlib.utils.AndroidUtils;
import com.zenrevia.dkfs.db.FSAppInfo;
import com.zenrevia.dkfs.wzsdk.WZSDK;
import com.lannoria.plugin.sdk.ZGVirtualAppUtil;
import com.melrevo.log.ZGLog;

public class StartFsAppUtils {
    private String TAG = "ZGLOG_WZStartGameUtils";

    /**
     * 单例
     */

    private static Activity sActivity;
    private static StartFsAppUtils sInstance;

    /**
     * Each call replaces the stored activity with the one passed in, but the instance itself is
     * created only on the first call.
     */
    public static synchronized StartFsAppUtils getInstance(Activity activity) {
        sActivity = activity;
        if (sInstance == null) {
            sInstance = new StartFsAppUtils();
        }
        return sInstance;
    }

    /**
     * Takes the update path when isUpdate is set and the install path otherwise; if either throws,
     * the stack trace is printed and the callback is never called.
     */
    public void installApp(final boolean isUpdate, final FSAppInfo gameInfo, final String filePath, final IStartFsAppCallback callback) {
        AndroidUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isUpdate) {
                        updateApk(filePath, callback);
                    } else {
                        installApk(gameInfo, filePath, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void installApk(FSAppInfo gameInfo, String path, IStartFsAppCallback callback) {
        // Uses the COMPARE_VERSION strategy where updateApk uses FORCE_UPDATE; both report the
        // same way, with 1 on success and -1 plus the engine's error text on failure.
        InstallResult installResult = VirtualCore.get().installPackageSync(path, InstallOptions.makeOptions(false, InstallOptions.UpdateStrategy.COMPARE_VERSION));
        if (!installResult.isSuccess) {
            ZGLog.d(TAG, "安装失败:" + installResult.error);
            if (callback != null) {
                callback.onFinish(-1, installResult.error);
            }
        } else {
            if (callback != null) {
                callback.onFinish(1, "安装成功");
            }
        }
    }

    private void updateApk(String path, IStartFsAppCallback callback) {
        InstallResult installResult = VirtualCore.get().installPackageSync(path, InstallOptions.makeOptions(false, InstallOptions.UpdateStrategy.FORCE_UPDATE));
        if (!installResult.isSuccess) {
            ZGLog.d(TAG, "更新失败:" + installResult.error);
            if (callback != null) {
                callback.onFinish(-1, installResult.error);
            }
        } else {
            if (callback != null) {
                callback.onFinish(1, "更新成功");
            }
        }
    }


    /**
     * 注意启动成功的回调 code = 2
     */
    public void startVirtualApp(final int userId, final String packageName, final IStartFsAppCallback callback) {
        // An empty or null package name returns without launching and without calling the
        // callback, so the caller gets no result at all in that case.
        if (!TextUtils.isEmpty(packageName)) {
            AndroidUtils.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean launched = VActivityManager.get().launchApp(userId, packageName);
                        if (launched) {
                            if (callback != null) {
                                callback.onFinish(2, "启动成功");
                            }
                        } else {
                            if (callback != null) {
                                callback.onFinish(-2, "启动失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void killAllApps() {
        ZGVirtualAppUtil.exitAllApps();
    }

    public void uninstallAppByUserId(final FSAppInfo appInfo) {
        AndroidUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The app is killed for that user before its package is removed; any exception
                    // skips the toast and is dropped silently.
                    VirtualCore.get().killApp(appInfo.getPackageName(), appInfo.getUserId());
                    VirtualCore.get().uninstallPackageAsUser(appInfo.getPackageName(), appInfo.getUserId());
                    WZSDK.getInstance().showToast("卸载成功");
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * code 1 卸载完成
     * code 2 未卸载
     *
     * @param packageName
     */
    public int uninstallVirtualApp(final String packageName) {
        // Runs on the caller's thread and returns only after the engine reports whether the
        // package was removed.
        boolean uninstalled = VirtualCore.get().uninstallPackage(packageName);
        return uninstalled ? 1 : 2;
    }

    public boolean isAppRunning(String packageName, int userId) {
        // When the engine reports the app as not running, leftover processes and activities for
        // that package and user are cleared and the state is queried again. A running app is left
        // alone, and the second query decides the result.
        if (!VirtualCore.get().isAppRunning(packageName, userId, true)) {
            VActivityManager.get().killApplicationProcess(packageName, userId);
            VActivityManager.get().finishAllActivitiesByPkg(packageName, userId);
            VActivityManager.get().killAppByPkg(packageName, userId);
        }
        return VirtualCore.get().isAppRunning(packageName, userId, true);
    }


    public String getAppVersion(String packageName) {
        // Reads the version name from the engine's cached parsed package, and returns an empty
        // string when there is no cache entry.
        VPackage vPackage = PackageParserEx.readPackageCache(packageName);
        if (vPackage != null) {
            return vPackage.mVersionName;
        }
        return "";
    }
}
