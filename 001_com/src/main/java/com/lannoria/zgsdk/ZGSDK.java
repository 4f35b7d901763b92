package com.lannoria.zgsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGInit;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.model.init.ZGSDKSwitchInfo;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.melrevo.annotation.Keep;
import com.melrevo.log.ZGLog;
import com.melrevo.net.NetworkManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK facade: holds the application context and the signed-in user, and routes init, login,
 * switchAccount and exit to the default channel SDK (ThirdSdkDispatcher) and pay to
 * ZGSDKForLannoRia. Activity events go to the default SDK and to ZGGameInfoRep.
 */
@Keep
public class ZGSDK implements IZGSDK {
    private static final String TAG = "ZGSDK";
    private static ZGSDK sInstance;

    private Context mContext;
    private volatile ZGUserInfo mUserInfo;
    private String mActivityName;
    private int mPayType;
    private boolean mIsOffline;
    private String mPaymentId;

    private ZGSDK() {
    }

    public static synchronized ZGSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZGSDK();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public ZGUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(ZGUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Fetches the server switch (report switch, HTTP error collection), then starts the channel
     * SDKs; the callback gets the default SDK's result. Without an answer the cached switch stays.
     */
    @Override
    public void init(final Context app, final IZGCallback callback) {
        // Both answers go on to initSdks, so the channel SDKs start whether or not the switch
        // could be fetched.
        new RequestApi().getSdkSwitch(new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                ZGSDKSwitchInfo switchInfo = (ZGSDKSwitchInfo) data;
                ZGBaseConfigHelper.getInstance().setSDKSwitch(switchInfo);
                ReportManager.getInstance().setSwitchData(switchInfo.getCommonReportSwitch());
                // HTTP error collection is on only when httpCollect is 1 and needHttp() also
                // holds.
                NetworkManager.getInstance().setHttpCollect(switchInfo.getHttpCollect() == 1 && switchInfo.needHttp());
                initSdks(app, callback);
            }

            @Override
            public void onError(String error) {
                ZGLog.e(TAG, "getSdkSwitch " + error);
                initSdks(app, callback);
            }
        });
    }

    private void initSdks(Context context, IZGCallback callback) {
        String sdkDefault = getSdkDefault();
        ZGSDKConfig config = ZGBaseConfigHelper.getInstance().getSDKConfig();
        if (config != null) {
            // The list is copied, so removing the default leaves the config's list as it is. The
            // default is taken out so that only initDefaultSdk starts it. The others get no
            // callback, so only the default SDK's result reaches the caller. Without a config only
            // the default starts.
            ArrayList<String> others = new ArrayList<>(config.getInitSdkList());
            others.remove(sdkDefault);
            ZGInit.initThirdSdk(context, others, sdkDefault, null);
        }
        ZGInit.initDefaultSdk(context, sdkDefault, sdkDefault, pluginCallback(callback));
    }

    @Override
    public void login(Context context, IZGCallback callback, JSONObject extras) {
        // Each call builds a dispatcher for the default SDK named in the base info at that moment.
        new ThirdSdkDispatcher(getSdkDefault()).login(context, pluginCallback(callback), extras);
    }

    @Override
    public void switchAccount(Context context, IZGCallback callback) {
        new ThirdSdkDispatcher(getSdkDefault()).switchAccount(context, pluginCallback(callback));
    }

    @Override
    public void pay(Context context, IZGCallback callback, ZGPayInfo payInfo) {
        // Pay goes to ZGSDKForLannoRia, not to the default channel SDK.
        ZGSDKForLannoRia.pay(context, callback, payInfo, null);
    }

    @Override
    public boolean exit(Context context, boolean show) {
        return new ThirdSdkDispatcher(getSdkDefault()).exit(context, show);
    }

    /**
     * Authenticates the signed-in user for a game (params gameId, appKey, CoZgsdkVer); the
     * callback gets the server's answer, whose data holds the game's time, token and iconUrl.
     */
    public void doAuthentication(Context context, final IZGCallback callback, Map<String, Object> params) {
        new RequestApi().loginThirdSdk(getSdkDefault(), params, new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                // The caller gets the whole response JSON as a string, not only its data. callback
                // must not be null.
                callback.onFinished(response.toString());
            }

            @Override
            public void onError(String error) {
                // Every failure is reported as LOGIN_FAILURE, with the request's error text.
                callback.onError(ZGErrorCode.LOGIN_FAILURE, error);
            }
        });
    }

    /**
     * Starts the SDK for a game activity: names it as the host activity unless one is set, and
     * runs init.
     */
    public void startUpInit(Activity activity) {
        // The first activity started keeps the name; later ones do not replace it, only
        // setmActivityName does.
        if (TextUtils.isEmpty(mActivityName)) {
            mActivityName = activity.getClass().getName();
        }
        // Runs with no callback, so the init result is dropped.
        init(activity, null);
    }

    /**
     * Starts the ad plugins with the ids the server gives for them.
     */
    public void initPlugin(final Activity activity) {
        new RequestApi().getAdsInitReq(null, new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                JSONObject dataJson = response.optJSONObject("data");
                JSONObject init = dataJson == null ? null : dataJson.optJSONObject("init");
                // Without data.init in the answer no ad plugin starts and nothing is logged.
                if (init == null) {
                    return;
                }
                ZGInit.initAdsPlugin(activity, init, new IAdPluginCallBack() {
                    @Override
                    public void onFinish(int status, String msg, JSONObject param) {
                        ZGLog.i(TAG, "ads plugin init " + status + " " + msg);
                    }
                });
            }

            @Override
            public void onError(String error) {
                ZGLog.e(TAG, "getAdsInitReq " + error);
            }
        });
    }

    public String getmActivityName() {
        return mActivityName;
    }

    public void setmActivityName(String activityName) {
        mActivityName = activityName;
    }

    public void setmPayType(int payType) {
        mPayType = payType;
    }

    public void setIsOffline(boolean isOffline) {
        mIsOffline = isOffline;
    }

    public void setPaymentId(String paymentId) {
        mPaymentId = paymentId;
    }

    public void setHostpkg(String hostPkg) {
        ZGGameInfoRep.setPkgName(hostPkg);
    }

    public void setGameChannel(String channel) {
        ZGGameInfoRep.setGameChannel(channel);
    }

    public void setGameId(int gameId) {
        ZGGameInfoRep.setmPluginGameId(gameId);
    }

    public void setSourceEntry(String sourceEntry) {
        ZGGameInfoRep.setSourceEntry(sourceEntry);
    }

    public void onCreate(Activity activity) {
        forward("onCreate", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    public void onStart(Activity activity) {
        // The game info record hears start, resume, pause and stop before the default SDK does.
        // Create, restart, destroy and the other events go only to the SDK.
        ZGGameInfoRep.onStart(activity);
        forward("onStart", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    public void onResume(Activity activity) {
        ZGGameInfoRep.onResume(activity);
        forward("onResume", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    public void onRestart(Activity activity) {
        forward("onRestart", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    public void onPause(Activity activity) {
        ZGGameInfoRep.onPause(activity);
        forward("onPause", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    public void onStop(Activity activity) {
        ZGGameInfoRep.onStop(activity);
        forward("onStop", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    public void onDestroy(Activity activity) {
        forward("onDestroy", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    public void onNewIntent(Activity activity, Intent intent) {
        forward("onNewIntent", new Class<?>[]{Activity.class, Intent.class}, new Object[]{activity, intent});
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        forward("onWindowFocusChanged", new Class<?>[]{Activity.class, boolean.class},
                new Object[]{activity, hasFocus});
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        forward("onActivityResult", new Class<?>[]{Activity.class, int.class, int.class, Intent.class},
                new Object[]{activity, requestCode, resultCode, data});
    }

    /**
     * Hands an activity event to the default SDK where it has a method for it.
     */
    private void forward(String name, Class<?>[] types, Object[] args) {
        new ThirdSdkDispatcher(getSdkDefault()).invoke(name, types, args);
    }

    private String getSdkDefault() {
        // Read again on every call, so each routed call uses the current default SDK.
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
    }

    /**
     * SUCCEED goes to onFinished, any other code to onError; a null callback drops the result.
     */
    private static IPluginCallback pluginCallback(final IZGCallback callback) {
        return new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String msg) {
                if (callback == null) {
                    return;
                }
                if (code == ZGErrorCode.SUCCEED) {
                    callback.onFinished(msg);
                } else {
                    callback.onError(code, msg);
                }
            }
        };
    }
}
