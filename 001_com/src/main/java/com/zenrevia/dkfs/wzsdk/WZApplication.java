/*
 * Boots the virtual app engine and the plugin, crash and analytics SDKs in each process of the
 * app. attachBaseContext starts the engine with mConfig before the parent context is attached.
 * onCreate registers callbacks for each process role, sets up crash reporting and analytics, and
 * ends in applicationOnCreate, which runs the parent onCreate. Plugin startup waits on the
 * agreement flag in shared preferences, with doPluginInit as the later entry point.
 */
package com.zenrevia.dkfs.wzsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.lody.virtual.client.core.SettingConfig;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.helper.utils.VLog;
import com.zenrevia.commonlib.utils.AndroidUtils;
import com.zenrevia.commonlib.melrevo.GameSDKJava;
import com.zenrevia.commonlib.melrevo.GameSdkHelper;
import com.zenrevia.commonlib.melrevo.PathManager;
import com.mx.solririo.delegate.MyAppRequestListener;
import com.mx.solririo.delegate.MyTaskDescriptionDelegate;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.lannoria.common.IAppInfo;
import com.lannoria.common.utils.PackageInfoTools;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.plugin.replugin.ThirdRePluginFactory;
import com.lannoria.plugin.sdk.ThirdSdkDroidPlugin;
import com.lannoria.zgsdk.ZGApp;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.BasePrefsUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.litepal.LitePal;

public class WZApplication extends ZGApp {
    /**
     * Only the engine's main-process callback in initVa sets this to true; otherwise it keeps its
     * default false, and inMainProcess returns it.
     */
    protected boolean isMainProcess;
    /**
     * Engine settings passed to VirtualCore at startup: the host and 64-bit engine package names,
     * I/O redirection on, no package using its real data directory, the foreground notification
     * not hidden, real libraries for every package, and shortcut creation refused.
     */
    private SettingConfig mConfig = new SettingConfig() {
        @Override
        public String getHostPackageName() {
            return "com.zenrevia.dkfs";
        }

        @Override
        public String get64bitEnginePackageName() {
            return "com.zenrevia.dkfs.arm64";
        }

        @Override
        public boolean isEnableIORedirect() {
            return true;
        }

        @Override
        public boolean isUseRealDataDir(String pkg) {
            return false;
        }

        @Override
        public boolean isHideForegroundNotification() {
            return false;
        }

        @Override
        public AppLibConfig getAppLibConfig(String pkg) {
            return AppLibConfig.UseRealLib;
        }

        @Override
        public boolean isAllowCreateShortcut() {
            return false;
        }
    };

    /**
     * initVa runs first, so the engine's role callbacks have set isMainProcess before
     * applicationOnCreate passes inMainProcess to the plugin setup.
     */
    @Override
    public void onCreate() {
        // 初始化多开引擎
        initVa();

        //初始化腾讯Bugly
        initBugly();
        //初始化友盟
        initUmeng();

        // Assigned before applicationOnCreate runs the parent onCreate, which reads it.
        mAppId = "35123";
        GameSDKJava.wzApplication = this;

        PathManager.getInstance().init(this);

        // 获取版本号（内部识别号）
        ZGSDKForLannoRia.addAppExtInfo("gameVersion", AndroidUtils.getVersionCode(getApplicationContext()) + "");

        // 初始化 LitePal
        LitePal.initialize(this);

        applicationOnCreate();
    }

    private void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initBugly() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // A process name that cannot be read counts as the main process, so crash reports are
        // uploaded from the main process and in that unknown case, but not from other named
        // processes.
        boolean isInMainProcess = null == processName || processName.equals(packageName);
        strategy.setUploadProcess(isInMainProcess);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL bytes; trim removes NULs at the ends
            // because they fall below the space character, so "com.zenrevia.dkfs" plus a NUL
            // becomes "com.zenrevia.dkfs".
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Any read failure is printed and null is returned; the finally block closes the reader
        // either way.
        return null;
    }

    private void applicationOnCreate() {
        // On API 26 and above the DroidPlugin app setup runs before the parent onCreate; below 26
        // it runs after it, further down this method.
        if (Build.VERSION.SDK_INT >= 26) {
            ThirdSdkDroidPlugin droidPlugin = new ThirdSdkDroidPlugin();
            droidPlugin.initApp(this);
        }

        GameSdkHelper.initConfig(this);

        ZGLog.initApp(this);    // 初始化 Log 日志
        mAppKey = "";   // 初始化 appkey

        PathManager.getInstance().init(this);   // 获取手机存储
        BasePrefsUtils.getInstance().init(this, "365you_game");   // 存储 SharedPreferences 文件

        // 已同意用户协议时才直接初始化
        mDoAppInit = getSharedPreferences("APP_ZG_HAS_AGREE", MODE_PRIVATE).getBoolean("hasAgree", false);

        // The only call to the parent onCreate in one launch, with mAppId, mAppKey and mDoAppInit
        // set, so plugin init waits for the agreement (doPluginInit) unless mDoAppInit allows it.
        super.onCreate();

        // If the agreement was already given, plugins start now, and the permission dialog flag is
        // turned off when base info exists; otherwise doPluginInit must be called once the user
        // agrees.
        if (mDoAppInit) {
            if (null != GameSDKJava.sGameBaseInfo)
                GameSDKJava.sGameBaseInfo.setOpenPermissionDialog(false);

            // 初始化插件
            GameSdkHelper.initAppForPlugin(this, inMainProcess());
        }

        // Starts as an empty string so the PluginP0 check below still works when the name lookup
        // throws.
        String processName = "";
        try {
            processName = AndroidUtils.getProcessName(this, android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT < 26) {
            ThirdSdkDroidPlugin droidPlugin = new ThirdSdkDroidPlugin();
            droidPlugin.initApp(this);
        }
        // Processes whose name contains PluginP0 wait 500 ms before the RePlugin factory's
        // onCreate.
        if (processName.contains("PluginP0")) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ThirdRePluginFactory.getInstance().onCreate();
    }

    /**
     * The later path for when the agreement was missing at launch: it starts the plugins and then
     * runs doZGSDKPlguinInit, in that order.
     */
    public void doPluginInit() {
        // 初始化插件
        GameSdkHelper.initAppForPlugin(this, inMainProcess());
        // 初始化 ZGApp
        doZGSDKPlguinInit();
    }

    @Override
    public void attachBaseContext(Context base) {
        //开启多开的log日志
        VLog.OPEN_LOG = true;
        // The engine starts with mConfig before the parent attach; any Throwable is printed, so
        // attaching goes on even if startup fails.
        try {
            VirtualCore.get().startup(base, mConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ThirdSdkDroidPlugin droidPlugin = new ThirdSdkDroidPlugin();
        droidPlugin.attachBaseContext(base);

        super.attachBaseContext(base);

        // The RePlugin factory is attached last, once the parent context is in place.
        ThirdRePluginFactory.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ThirdRePluginFactory.getInstance().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ThirdRePluginFactory.getInstance().onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThirdRePluginFactory.getInstance().onConfigurationChanged(newConfig);
    }


    /**
     * va-init
     */
    private void initVa() {
        final VirtualCore virtualCore = VirtualCore.get();
        // The engine calls these by process role: the main role sets isMainProcess, virtual
        // processes get task description and app request handlers, and the server process
        // registers visible packages.
        virtualCore.initialize(new VirtualCore.VirtualInitializer() {
            @Override
            public void onMainProcess() {
                isMainProcess = true;
            }

            @RequiresApi(api = 17)
            @Override
            public void onVirtualProcess() {
                //设置任务描述
                virtualCore.setTaskDescriptionDelegate(new MyTaskDescriptionDelegate());
                //设置应用请求监听
                virtualCore.setAppRequestListener(new MyAppRequestListener(WZApplication.this));
            }

            @Override
            public void onServerProcess() {
                // Packages from the host's app list, plus the fixed names below, are registered as
                // visible outside packages for apps running inside the engine.
                List<IAppInfo> myAppInfoList = PackageInfoTools.getAppList(WZApplication.this);
                for (IAppInfo app : myAppInfoList) {
                    virtualCore.addVisibleOutsidePackage(app.getPackageName());
                }
                virtualCore.addVisibleOutsidePackage("com.tencent.mobileqq");
                virtualCore.addVisibleOutsidePackage("com.tencent.mobileqqi");
                virtualCore.addVisibleOutsidePackage("com.tencent.minihd.qq");
                virtualCore.addVisibleOutsidePackage("com.tencent.qqlite");
                virtualCore.addVisibleOutsidePackage("com.tencent.mm");
                virtualCore.addVisibleOutsidePackage("com.whatsapp");
                virtualCore.addVisibleOutsidePackage("com.facebook.katana");
                virtualCore.addVisibleOutsidePackage("com.immomo.momo");
                virtualCore.addVisibleOutsidePackage("com.android.packageinstaller");
                virtualCore.addVisibleOutsidePackage("com.oppo.market");
                virtualCore.addVisibleOutsidePackage("com.ss.android.ugc.aweme");
            }
        });
    }

    @Override
    protected boolean inMainProcess() {
        return isMainProcess;
    }
}
