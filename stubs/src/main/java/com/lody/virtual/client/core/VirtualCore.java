// Stand-in for the VirtualApp clone engine's core (com.lody.virtual.client.core.VirtualCore). The real engine is a
// host program that runs guest apps in its own processes; this plain stand-in keeps the engine's state in the host
// process: packages installed per user id (saved under the host's files dir), a data dir per clone, and which
// clones are running. A clone is launched by starting the package's launch intent through the host context.
package com.lody.virtual.client.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.lody.virtual.helper.utils.VLog;
import com.lody.virtual.remote.InstallOptions;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.server.pm.parser.VPackage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class VirtualCore {
    private static final String TAG = "VirtualCore";
    private static final VirtualCore sInstance = new VirtualCore();

    public interface VirtualInitializer {
        void onMainProcess();

        void onVirtualProcess();

        void onServerProcess();
    }

    public interface AppRequestListener {
        void onRequestInstall(String path);

        void onRequestUninstall(String pkg);
    }

    private Context mContext;
    private SettingConfig mConfig;
    private TaskDescriptionDelegate mTaskDescriptionDelegate;
    private AppRequestListener mAppRequestListener;
    private final Set<String> mVisibleOutsidePackages = new HashSet<>();
    private final Map<String, VPackage> mPackages = new HashMap<>();
    private final Map<String, Set<Integer>> mPackageUsers = new HashMap<>();
    private final Set<String> mRunning = new HashSet<>();

    private VirtualCore() {
    }

    public static VirtualCore get() {
        return sInstance;
    }

    public synchronized void startup(Context context, SettingConfig config) {
        mContext = context;
        mConfig = config;
        loadState();
        log("startup host=" + config.getHostPackageName() + " engine64=" + config.get64bitEnginePackageName()
                + " in " + context.getPackageName());
    }

    /**
     * The stand-in runs no guest processes: its package service lives in the host's main process, so the main
     * and server callbacks run here, and the guest-process one never does.
     */
    public void initialize(VirtualInitializer initializer) {
        initializer.onMainProcess();
        initializer.onServerProcess();
    }

    public Context getContext() {
        return mContext;
    }

    public void setTaskDescriptionDelegate(TaskDescriptionDelegate delegate) {
        mTaskDescriptionDelegate = delegate;
    }

    public void setAppRequestListener(AppRequestListener listener) {
        mAppRequestListener = listener;
    }

    public synchronized void addVisibleOutsidePackage(String packageName) {
        mVisibleOutsidePackages.add(packageName);
    }

    public synchronized InstallResult installPackageSync(String apkPath, InstallOptions options) {
        if (mContext == null) {
            return InstallResult.makeFailure("engine not started");
        }
        PackageInfo info = parseApk(apkPath);
        if (info == null) {
            return InstallResult.makeFailure("cannot parse package: " + apkPath);
        }
        VPackage existing = mPackages.get(info.packageName);
        if (existing != null && options.updateStrategy == InstallOptions.UpdateStrategy.COMPARE_VERSION
                && info.versionCode <= existing.mVersionCode) {
            return InstallResult.makeFailure("Not allowed to update the package: version " + info.versionCode
                    + " is not newer than " + existing.mVersionCode);
        }
        VPackage pkg = new VPackage();
        pkg.packageName = info.packageName;
        pkg.mVersionName = info.versionName;
        pkg.mVersionCode = info.versionCode;
        pkg.apkPath = apkPath;
        mPackages.put(pkg.packageName, pkg);
        Set<Integer> users = mPackageUsers.get(pkg.packageName);
        if (users == null) {
            users = new HashSet<>();
            mPackageUsers.put(pkg.packageName, users);
        }
        users.add(0);
        getDataDir(pkg.packageName, 0).mkdirs();
        saveState();
        log("installed " + pkg.packageName + " " + pkg.mVersionName);
        return InstallResult.makeSuccess();
    }

    public synchronized boolean uninstallPackage(String packageName) {
        Set<Integer> users = mPackageUsers.get(packageName);
        if (users == null) {
            return false;
        }
        for (int userId : new HashSet<>(users)) {
            uninstallPackageAsUser(packageName, userId);
        }
        return true;
    }

    public synchronized boolean uninstallPackageAsUser(String packageName, int userId) {
        Set<Integer> users = mPackageUsers.get(packageName);
        if (users == null || !users.remove(userId)) {
            return false;
        }
        mRunning.remove(key(packageName, userId));
        deleteRecursive(getDataDir(packageName, userId));
        if (users.isEmpty()) {
            mPackageUsers.remove(packageName);
            mPackages.remove(packageName);
        }
        saveState();
        log("uninstalled " + packageName + " for user " + userId);
        return true;
    }

    public synchronized boolean isAppRunning(String packageName, int userId, boolean foreground) {
        return mRunning.contains(key(packageName, userId));
    }

    public synchronized void killApp(String packageName, int userId) {
        // Only clears the running flag; the real engine kills the clone's processes.
        mRunning.remove(key(packageName, userId));
    }

    public synchronized VPackage getPackage(String packageName) {
        return mPackages.get(packageName);
    }

    /**
     * Starts the installed package's launch intent from the host. A user id seen for the first time gets its own
     * data dir for the package.
     */
    public boolean launchApp(int userId, String packageName) {
        synchronized (this) {
            if (mContext == null || !mPackages.containsKey(packageName)) {
                return false;
            }
            Set<Integer> users = mPackageUsers.get(packageName);
            if (users.add(userId)) {
                getDataDir(packageName, userId).mkdirs();
                saveState();
            }
        }
        // The intent comes from the device's package manager, so a package that is installed only
        // in the engine gives false here. The real engine resolves it from its own packages and
        // starts it in a guest process.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            log("launch failed " + packageName + ": " + e);
            return false;
        }
        synchronized (this) {
            // The flag stays set until killApp or uninstall, because nothing here sees the started
            // app exit.
            mRunning.add(key(packageName, userId));
        }
        return true;
    }

    private PackageInfo parseApk(String apkPath) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            return info;
        }
        for (PackageInfo installed : pm.getInstalledPackages(0)) {
            if (installed.applicationInfo != null && (apkPath.equals(installed.applicationInfo.sourceDir)
                    || apkPath.equals(installed.applicationInfo.publicSourceDir))) {
                return installed;
            }
        }
        return null;
    }

    private File getEngineDir() {
        return new File(mContext.getFilesDir(), "virtual");
    }

    private File getDataDir(String packageName, int userId) {
        return new File(getEngineDir(), "data/user/" + userId + "/" + packageName);
    }

    private static String key(String packageName, int userId) {
        return userId + "/" + packageName;
    }

    private void loadState() {
        mPackages.clear();
        mPackageUsers.clear();
        File file = new File(getEngineDir(), "packages.json");
        if (!file.exists()) {
            return;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                int off = 0;
                int n;
                while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(new String(bytes, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                VPackage pkg = new VPackage();
                pkg.packageName = item.getString("packageName");
                pkg.mVersionName = item.optString("versionName", null);
                pkg.mVersionCode = item.getInt("versionCode");
                pkg.apkPath = item.getString("apkPath");
                Set<Integer> users = new HashSet<>();
                JSONArray userArray = item.getJSONArray("users");
                for (int j = 0; j < userArray.length(); j++) {
                    users.add(userArray.getInt(j));
                }
                mPackages.put(pkg.packageName, pkg);
                mPackageUsers.put(pkg.packageName, users);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read engine state", e);
        }
    }

    private void saveState() {
        try {
            JSONArray array = new JSONArray();
            for (VPackage pkg : mPackages.values()) {
                JSONObject item = new JSONObject();
                item.put("packageName", pkg.packageName);
                item.put("versionName", pkg.mVersionName);
                item.put("versionCode", pkg.mVersionCode);
                item.put("apkPath", pkg.apkPath);
                item.put("users", new JSONArray(mPackageUsers.get(pkg.packageName)));
                array.put(item);
            }
            File dir = getEngineDir();
            dir.mkdirs();
            OutputStream out = new FileOutputStream(new File(dir, "packages.json"));
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot write engine state", e);
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    private static void log(String msg) {
        if (VLog.OPEN_LOG) {
            Log.d(TAG, msg);
        }
    }
}
