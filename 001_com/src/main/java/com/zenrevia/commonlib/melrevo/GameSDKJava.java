/*
 * Bridges a host Activity's lifecycle to the ZGSDK singleton and the ThirdSdkAnalytics singleton,
 * forwarding each lifecycle callback to both. Resume, pause and destroy are also passed to plugins
 * that are invoked reflectively by key. onCreate copies launch extras from the Intent into the
 * shared static GameBaseInfo and into the SDK before starting the SDK. For that reason
 * sGameBaseInfo must already be filled, which GameSdkHelper.initConfig does, before onCreate or
 * setGameId runs. The class also records the screen size as a long-side-first pair, and refreshes
 * it on resume once setHasLoadGame(true) has been called.
 */
package com.zenrevia.commonlib.melrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zenrevia.commonlib.melrevo.plugin.sdk.ThirdSdkAnalytics;
import com.zenrevia.dkfs.wzsdk.WZApplication;
import com.lannoria.common.utils.ZGAndroidUtils;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.annotation.Keep;
import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;

@Keep
public class GameSDKJava {

    private static final String TAG = "GameSDKJava";
    private static final String DECODED_CONTENT_KEY = "codedContent";
    public static final String GAME_SDK_VERSION = "101001";
    private Activity mActivity;
    /**
     * Set through setHasLoadGame; while it is false, onResume leaves initialScreen untouched.
     */
    private boolean hasLoadGame = false;
    /**
     * Shared across the process and dereferenced without null checks by onCreate, setGameId and
     * setGameVersion.
     */
    public static GameBaseInfo sGameBaseInfo;
    public static WZApplication wzApplication;

    private ZGSDK mSdk;

    public GameSDKJava(Activity activity) {

        this.mActivity = activity;

        mSdk = ZGSDK.getInstance();
    }

    public void onCreate(Bundle savedInstanceState, Intent intent) {
        ZGAndroidUtils.setDisplayCutoutMode(mActivity.getWindow());
        // gameId stays 0 when the intent is null or has no "game_id" extra, and 0 means no
        // override, so the id from the config file is kept.
        int gameId = 0;
        if (intent != null) {
            gameId = intent.getIntExtra("game_id", 0);
            if (0 != gameId) {
                setGameId(gameId);
            }
            // A non-empty host package pushes the channel and game id into the SDK. The channel is
            // the value held before the "game_channel" extra below is applied, while the game id
            // already reflects "game_id".
            String pkg = intent.getStringExtra("ZG_HOST_PKG");
            ZGLog.e("wings", "ZG_HOST_PKG:" + pkg);
            if (!TextUtils.isEmpty(pkg)) {
                mSdk.setHostpkg(pkg);
                mSdk.setGameChannel(sGameBaseInfo.getChannel());
                mSdk.setGameId(sGameBaseInfo.getGameId());
                ZGSDKForLannoRia.subGameLoginReport(null, "start", "7");
            }
            String hostEntry = intent.getStringExtra("ZG_SOURCE_ENTRY");
            if (!TextUtils.isEmpty(hostEntry)) {
                mSdk.setSourceEntry(hostEntry);
            }
            int gameVer = intent.getIntExtra("game_version", 0);
            if (0 != gameVer) {
                sGameBaseInfo.setGameVersion(gameVer);
            }
            String gameChannel = intent.getStringExtra("game_channel");
            if (!TextUtils.isEmpty(gameChannel)) {
                sGameBaseInfo.setChannel(gameChannel);
            }
            Bundle userbundle = intent.getBundleExtra("user_info_bundle");
            if (userbundle != null) {
                // The bundle's class loader is switched to this class's loader before
                // getParcelable, so the Parcelable inside is unmarshalled with classes this code
                // can resolve.
                userbundle.setClassLoader(getClass().getClassLoader());
                Parcelable info = userbundle.getParcelable("user_info");
                ZGSDKForLannoRia.setUserInfo(info);
            }
            ZGSDKForLannoRia.addAppExtInfo("fromGameCenter", intent.getBooleanExtra("fromGameCenter", false));
            // Assigned even when the extra is absent, in which case sUserJson becomes null.
            DevDefine.sUserJson = intent.getStringExtra("user_json");
        }
        if (0 != gameId) {
            setGameId(gameId);
        }

        // The SDK is started, its plugins are initialised and then its onCreate runs, in that
        // order, before analytics receives onCreate.
        mSdk.startUpInit(mActivity);
        initZGSDKPlugin(mActivity);
        mSdk.onCreate(mActivity);
        ThirdSdkAnalytics.getInstance().onCreate(mActivity);
        ZGSDKForLannoRia.checkApkUpdate(mActivity, new IZGCallback() {
            @Override
            public void onFinished(String s) {

            }

            @Override
            public void onError(ZGErrorCode zgErrorCode, String s) {

            }
        });
        initialScreen = getScreenWH(mActivity);
    }

    /**
     * Stores the id in the shared GameBaseInfo and registers the same value under both "gameId"
     * and "chargeGameId".
     */
    public static void setGameId(int gameId) {
        sGameBaseInfo.setGameId(gameId);
        ZGSDKForLannoRia.addAppExtInfo("gameId", gameId);
        ZGSDKForLannoRia.addAppExtInfo("chargeGameId", gameId);
    }

    public void setGameVersion(int ver) {
        sGameBaseInfo.setGameVersion(ver);
    }

    public void onStart() {
        mSdk.onStart(mActivity);
        ThirdSdkAnalytics.getInstance().onStart(mActivity);
    }

    public void setHasLoadGame(boolean isLoad) {
        this.hasLoadGame = isLoad;
    }

    public void onResume() {
        mSdk.onResume(mActivity);
        ThirdSdkAnalytics.getInstance().onResume(mActivity);
        // The types array must match the params array so that the reflective lookup finds
        // onResume(Activity).
        Class<?>[] paramsTypes = {Activity.class};
        Object[] params = {mActivity};
        ThirdSdkReflect.invoke("BAIDUMTJ", "onResume", paramsTypes, params);
        if (hasLoadGame) {
            int[] curWidthHeight = getScreenWH(mActivity);
            // Because getScreenWH puts the longer side first, a plain rotation keeps the pair
            // equal. Only a change in the real display size, such as 2340x1080 becoming 1920x1080,
            // replaces the baseline.
            if (initialScreen == null || (initialScreen[0] != curWidthHeight[0]) || (initialScreen[1] != curWidthHeight[1])) {
                initialScreen = curWidthHeight;
            }
        }
    }

    public void onRestart() {
        mSdk.onRestart(mActivity);
        ThirdSdkAnalytics.getInstance().onRestart(mActivity);
    }

    public void onPause() {
        mSdk.onPause(mActivity);
        ThirdSdkAnalytics.getInstance().onPause(mActivity);
        Class<?>[] paramsTypes = {Activity.class};
        Object[] params = {mActivity};
        ThirdSdkReflect.invoke("BAIDUMTJ", "onPause", paramsTypes, params);
    }

    public void onStop() {
        mSdk.onStop(mActivity);
        ThirdSdkAnalytics.getInstance().onStop(mActivity);
    }

    public void onDestroy() {
        Class<?>[] paramsTypes = {Activity.class};
        Object[] params = {mActivity};
        // The reflective destroy call runs before the SDK and analytics are torn down.
        ThirdSdkReflect.invoke("REYUN", "onDestroy", paramsTypes, params);

        mSdk.onDestroy(mActivity);
        ThirdSdkAnalytics.getInstance().onDestroy(mActivity);
    }

    public void onNewIntent(Intent intent) {
        mSdk.onNewIntent(mActivity, intent);
        ThirdSdkAnalytics.getInstance().onNewIntent(mActivity, intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        mSdk.onWindowFocusChanged(mActivity, hasFocus);
        ThirdSdkAnalytics.getInstance().onWindowFocusChanged(mActivity, hasFocus);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSdk.onActivityResult(mActivity, requestCode, resultCode, data);
        ThirdSdkAnalytics.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    private void initZGSDKPlugin(Activity activity) {
        mSdk.initPlugin(activity);
    }

    /**
     * Returns {long side, short side} of the full display including system bars; for example, a
     * portrait 1080x2340 screen yields {2340, 1080}. getRealMetrics is called directly on API 17
     * and above, and through reflection below that.
     */
    private static int[] getScreenWH(Activity activity) {
        int widthPixels = 0;
        int heightPixels = 0;
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            widthPixels = dm.widthPixels;
            heightPixels = dm.heightPixels;
        } else {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            final Class<?> c;
            try {
                c = Class.forName("android.view.Display");
                final Method method = c.getMethod("getRealMetrics",
                        DisplayMetrics.class);
                method.invoke(display, dm);
            } catch (Exception e) {
                e.printStackTrace();

            }
            widthPixels = dm.widthPixels;
            heightPixels = dm.heightPixels;

        }

        int[] widthHeight = null;
        if (widthPixels > heightPixels) {
            widthHeight = new int[]{widthPixels, heightPixels};
        } else {
            widthHeight = new int[]{heightPixels, widthPixels};
        }
        return widthHeight;
    }

    /**
     * Null until onCreate runs; afterwards it holds the last recorded {long, short} pixel pair.
     */
    private int[] initialScreen;

}
