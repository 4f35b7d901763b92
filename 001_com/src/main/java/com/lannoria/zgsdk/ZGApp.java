/*
 * Application base class the game declares in its manifest, bootstrapping the SDK in each process.
 * attachBaseContext installs multidex and Helper, then calls optional hooks by reflection.
 * onCreate sets up the SDK context, lifecycle tracking, configuration, reporting, preferences and
 * base libraries in a fixed order. Unless mDoAppInit is false, it then initializes plugins. The
 * remaining Application callbacks forward to reflective hooks, and several steps run only in the
 * main process.
 */
package com.lannoria.zgsdk;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.SparseArray;

import com.secneo.mmb.Helper;
import com.tencent.smtt.sdk.QbSdk;
import com.lannoria.common.utils.TimeStatistics;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGHelperApp;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.plugin.ExternalPluginDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.melrevo.annotation.Keep;
import com.melrevo.download.ZGDownLoadUtils;
import com.melrevo.location.LocationHelper;
import com.melrevo.log.ZGLog;
import com.melrevo.net.NetworkManager;
import com.melrevo.net.VolleyUtils;
import com.melrevo.security.AESUtils;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BasePrefsUtils;
import com.melrevo.utils.ImageLoaderUtils;
import com.melrevo.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 此类给研发在 AndroidManifest.xml 中的 <application> 节点中使用 该类主要是对接入client进行初始化
 */
@Keep
public class ZGApp extends ZGHelperApp {
    private static final String TAG = "ZGApp";

    /**
     * Subclasses can set this false before onCreate runs so doZGSDKPlguinInit is skipped.
     */
    protected boolean mDoAppInit = true;      // 游戏是否需要插件自动初始化

    /**
     * Read in onCreate and handed to ZGBaseConfigHelper, so subclasses must set them before
     * super.onCreate reaches that point.
     */
    protected String mAppId;
    protected String mAppKey;

    @Override
    public void attachBaseContext(Context base) {
      super.attachBaseContext(base);

      // MultiDex is installed before any reflective lookup below, so classes in secondary dex
      // files can be found.
      MultiDex.install(this);

      // Helper.install runs only in the main process and only up to API 29; any Throwable from it
      // is swallowed so startup continues.
      if (inMainProcess() && Build.VERSION.SDK_INT<=Build.VERSION_CODES.Q) {
            try {
                Helper.install(ZGApp.this);            // 仅在 SDK_INT<=29 时安装
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ignore) {

            }
      }

      String className = "zgmiid";
      String methodName = "initMiId";
      Class<?>[] parameterTypes = new Class<?>[]{Context.class};
      Object[] args = new Object[]{this};
      // These hooks receive the Application while its base context is being attached, before
      // onCreate.
      ThirdSdkReflect.invoke(className,methodName,parameterTypes,args);

      reflectSdkMethod("MZ_365YOU","MzAttachBaseContext",new Class<?>[]{Application.class}, new Object[]{this});
      reflectSdkMethod("TIANYU","tianyuAttachBaseContext",new Class<?>[]{Application.class}, new Object[]{this});
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZGLog.i("ZGINIT", "start initApp");

        // The SDK singleton receives the context before any other setup step.
        ZGSDK.getInstance().setContext(this);

        boolean isInMainProcess = inMainProcess();
        // Leftover-file cleanup runs before lifecycle tracking and configuration setup.
        cleanOtherData(isInMainProcess);
        ZGActivityLifecycle.init(ZGApp.this);

        initOp();

        // onApplicationCreate precedes setAppId and setAppKey, and the later plugin steps read
        // base info and SDK config from this same helper.
        ZGBaseConfigHelper.getInstance().onApplicationCreate(this);

        ZGBaseConfigHelper.getInstance().setAppId(mAppId);
        ZGBaseConfigHelper.getInstance().setAppKey(mAppKey);

        ReportManager.getInstance().ReportManagerInit(this);
        // Report switches are restored from cache right after the manager is initialized, before
        // the START_APP event below.
        ReportManager.getInstance().getSwitchDataFromCache(this);

        // 初始化游戏类型相关的配置存储
        BasePrefsUtils.getInstance().init(this, ZGSDKForLannoRia.getSpecialConfig().get("game_type") + "_game");
        PathUtils.getInstance().init(this);

        initLibs();

        appendTimeStatistics("platInit", isInMainProcess);

        // START_APP is reported once per application start, only from the main process.
        if (inMainProcess()) {

            ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET, ReportConstant.START_APP, "");
        }

        // Plugin setup runs last, after configuration, preferences and the network library are
        // initialized.
        if (mDoAppInit) {
            doZGSDKPlguinInit();
        }
    }

    // 各个功能插件从此方法中开始进行初始化，比如SDK
    protected void doZGSDKPlguinInit() {
        // The X5 web view and the domain list are prepared first, then location and download, in
        // every process.
        doTBSWebviewInit(this);
        doDomain();

        // 初始化定位
        LocationHelper locationHelper = LocationHelper.getInstance();
        locationHelper.initApp(this);

        // 初始化下载
        ZGDownLoadUtils.initApp(this);

        boolean isInMainProcess = inMainProcess();
        // Configured SDKs are initialized only in the main process, each through a fresh
        // dispatcher in list order.
        if (isInMainProcess) {
            // 初始化配置中需要做初始化的sdk
            ArrayList<String> needInitSdkList = ZGBaseConfigHelper.getInstance().getSDKConfig().getInitSdkList();
            for (int i = 0; i < needInitSdkList.size(); i++) {
                String sdkNameString = needInitSdkList.get(i);

                ThirdSdkDispatcher platformDispatch = new ThirdSdkDispatcher(sdkNameString);
                platformDispatch.initApp(this);
            }
        }

        // Ads plugins start only when base info names an ads plugin; the SparseArray is walked by
        // index and empty names are skipped.
        if ( !TextUtils.isEmpty(ZGBaseConfigHelper.getInstance().getBaseInfo().getAdsPlugin())) {
            // 初始化广告插件
            ZGSDKConfig sdkConfig = ZGBaseConfigHelper.getInstance().getSDKConfig();

            if (sdkConfig != null && sdkConfig.getAdsIdAlias() != null) {
                SparseArray<String> adsPlugin = sdkConfig.getAdsIdAlias();
                for (int tmI = 0; tmI < adsPlugin.size(); tmI++) {
                    String tmpAdsSdk = adsPlugin.get(adsPlugin.keyAt(tmI));
                    if (!TextUtils.isEmpty(tmpAdsSdk)) {
                        AdsDispatcher platformDispatch = new AdsDispatcher(tmpAdsSdk);
                        platformDispatch.initApp(this);
                    }
                }
            }
        }

        // 初始化外部插件
        ExternalPluginDispatcher.getInstance().initApp(this);

        // 加载热更新库
        try {
            // Catching Error keeps a missing or unloadable native library, such as an
            // UnsatisfiedLinkError, from aborting startup.
            System.loadLibrary("ApkPatchLibrary");
        } catch (Error e){
            e.printStackTrace();
        }
    }

    /**
     * Calls initOpApp reflectively with the Application, before configuration is set up in
     * onCreate.
     */
    private void initOp(){
        Class<?>[] parameterTypeOp = new Class<?>[]{Application.class};
        Object[] argsOp = new Object[]{this};
        ThirdSdkReflect.invoke1("OPPO","initOpApp",parameterTypeOp,argsOp);
    }

    /**
     * Logging, networking and image loading are set up after the configuration, preference and
     * path helpers.
     */
    private void initLibs() {
        ZGLog.initApp(this);
        NetworkManager.getInstance().init(this);    //初始化网络库
        ImageLoaderUtils.init(this);                // 初始化图片加载库
    }

    private void doTBSWebviewInit(Context context) {
        QbSdk.PreInitCallback pre = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                ZGLog.d("wayen", " TBS onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(context, pre);

        String packageName = AndroidUtils.getPackageName(this);
        // Packages with this suffix always use the system web view through forceSysWebView.
        if (!TextUtils.isEmpty(packageName) && packageName.endsWith(".nearme.gamecenter")){            // 此类包名采用系统内核
            QbSdk.forceSysWebView();
        }
    }

    /**
     * Decrypts the domain list stored under "do" in DAFFODILS, falling back to the backup from
     * base info when that yields an empty string; both use the same AES key, and only a non-empty
     * result is passed to VolleyUtils.
     */
    private void doDomain() {
        SharedPreferences prefs = getSharedPreferences("DAFFODILS", Context.MODE_PRIVATE);
        String domainlist = prefs.getString("do", null);
        String domainPasswd = "YOUR_DOMAIN_AES_KEY";
        String domainStr = AESUtils.decryptByKey(domainlist, domainPasswd);

        if (TextUtils.isEmpty(domainStr)) {
            domainStr = AESUtils.decryptByKey(ZGBaseConfigHelper.getInstance().getBaseInfo().getHtBackup(), domainPasswd);
        }

        if (!TextUtils.isEmpty(domainStr)) {
            VolleyUtils.doDomainList(domainStr);
        }
    }

    /**
     * Time statistics are recorded only for the main process.
     */
    private void appendTimeStatistics(String statistics, boolean isInMainProcess) {
        if (isInMainProcess) {
            TimeStatistics.appendTime(statistics);
        }
    }


    /**
     * 对指定渠道，每个版本清理一次残留文件
     */
    private void cleanOtherData(boolean isInMainProcess) {
        try {
            String channel = ZGSDKForLannoRia.getChannel();
            // Only channels with these two prefixes are affected; any other channel, or an empty
            // one, does nothing.
            if (!TextUtils.isEmpty(channel) && (channel.startsWith("oppo.wbl0ttddzzrb") || channel.startsWith("oppo.wbl0twottddzzrb"))) {
                boolean[] isCleaned = new boolean[1];
                // The flag is keyed by the app's version name, so each new version cleans once.
                isCleaned[0] = BasePrefsUtils.getInstance().getBoolean(AndroidUtils.getVersionName(this), false);
                // isCleaned first holds the stored flag, then whether bPath existed before it was
                // deleted.
                if (isInMainProcess && !isCleaned[0]) {
                    // Files are removed only in the main process and only while this version's
                    // flag is unset.
                    File aPath = new File(getFilesDir().getParentFile(), Base64Utils.decode("YXBwX29kZXg=", "utf-8") + File.separator + Base64Utils.decode("b3Bwb19nYW1lX3NlcnZpY2VfMjAyMTAxLmRleA==", "utf-8"));
                    cleanFile(aPath);
                    File bPath = new File(getFilesDir().getParentFile(), Base64Utils.decode("YXBwX3BsdWdpbnM=", "utf-8") + File.separator + Base64Utils.decode("b3Bwb19nYW1lX3NlcnZpY2VfMjAyMTAxLmFwaw==", "utf-8"));
                    isCleaned[0] = bPath.exists();

                    cleanFile(bPath);
                    // The two shared_prefs files are deleted only if bPath existed.
                    if (isCleaned[0]) {
                        cleanFile(new File(getFilesDir().getParentFile(), Base64Utils.decode("c2hhcmVkX3ByZWZz", "utf-8") + File.separator +
                                Base64Utils.decode("cGx1Z2luX2ZyYW1ld29yay54bWw=", "utf-8")));
                        cleanFile(new File(getFilesDir().getParentFile(), Base64Utils.decode("c2hhcmVkX3ByZWZz", "utf-8") + File.separator +
                                Base64Utils.decode("Y29tLm5lYXJtZS5nYW1lY2VudGVyLm9wZW4ueG1s", "utf-8")));

                    }
                    // Saved whether or not any file existed, so later starts of this version skip
                    // cleanup; an exception before this point leaves the flag unset.
                    BasePrefsUtils.getInstance().saveBoolean(AndroidUtils.getVersionName(this), true);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes only an existing file, and the result of delete is ignored.
     */
    private void cleanFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onTerminate() {
        // Forwards termination to two reflective hooks after the framework call.
        ZGLog.e(TAG, "ZGApp onTerminate");
        super.onTerminate();

        Class<?>[] paramType = new Class<?>[]{Application.class};
        Object[] args = new Object[]{this};
        reflectSdkMethod("TIANYU","tianyuOnTerminate",paramType,args);

        // mi sdk
        reflectSdkMethod("XIAOMI_OFFLINE","xiaomiOnTerminate",paramType,args);
    }

    @Override
    public void onLowMemory() {
        ZGLog.e(TAG, "ZGApp onLowMemory");
        super.onLowMemory();
        reflectSdkMethod("MZ_365YOU","MzOnLowMemory",null,null);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        ZGLog.e(TAG, "ZGApp onTrimMemory level = " + level);
        // super.onTrimMemory is called only on API 14 and above, while the hook receives the level
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            super.onTrimMemory(level);
        }
        reflectSdkMethod("MZ_365YOU","MzOnTrimMemory",new Class<?>[]{int.class},new Object[]{level});
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Two hooks are notified: one receives the configuration alone, the other the Application
        // and the configuration.
        reflectSdkMethod("MZ_365YOU","MzOnConfigurationChanged",new Class<?>[]{Configuration.class},new Object[]{newConfig});
        Class<?>[] paramArr = new Class<?>[]{Application.class,Configuration.class};
        Object[] argArr = new Object[]{this,newConfig};
        reflectSdkMethod("TIANYU","tianyuOnConfigurationChanged",paramArr,argArr);
    }


  /**
   * Every reflective call in this class except the zgmiid one in attachBaseContext goes through
   * ThirdSdkReflect.invoke1.
   */
  private void reflectSdkMethod(String sdkName,String method,Class<?>[] paramArr,Object[] argsArr){
    ThirdSdkReflect.invoke1(sdkName,method,paramArr,argsArr);
  }
}
