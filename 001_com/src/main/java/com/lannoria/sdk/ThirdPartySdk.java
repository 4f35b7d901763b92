/*
 * Adapts the plugin layer's ThirdSdkAdapter calls to PhoneNumberChecker. It turns plugin and base
 * config into JSON going in, and maps LannoRiaErrorCode results coming out to ZGErrorCode. initApp
 * is expected to run first: until it does, login, account switching, pay and the real-name dialog
 * come back as failures. login keeps its callback, context and login JSON in fields so that
 * goToLogin can start the actual login once a permission check has chosen auto or manual mode. Pay
 * is posted to the main thread.
 */
package com.lannoria.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.zgsdk.IApplication;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter implements IApplication {

    /**
     * getInstance creates this once with the channel of the first call, and later calls get that
     * same instance whatever channel they pass.
     */
    private static ThirdPartySdk sInstance;

    /**
     * Starts true and is rewritten by init; getSupportAccountSwitch turns true into "1" and false
     * into "2".
     */
    private boolean mSupportAccountSwitch = true;

    /**
     * These are filled by login and read later by goToLogin, so each new login overwrites the
     * previous callback, context and login data.
     */
    private IPluginCallback loginCallback;
    private Context mContext;
    private JSONObject mSdkLoginInfo;

    public ThirdPartySdk(String channel) {
        super(channel);
        // mType is also sent as payType in the init JSON.
        mType = 1000;
        mInitOnline = true;
    }

    public static synchronized ThirdPartySdk getInstance(String channel) {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk(channel);
        }
        return sInstance;
    }

    @Override
    public void initApp(Application context) {
        ZGLog.e("sdkdebug", "initApp");
        // The request host is stored (as PhoneNumberChecker's userId) before initApp.
        // PhoneNumberChecker marks itself initialized there, and login, pay and real-name calls
        // return NOT_INIT until it has run.
        PhoneNumberChecker.getInstance().setUserId(ZGBaseConfigHelper.getInstance().getBaseInfo().getHost());
        // All three callback methods are empty; PhoneNumberChecker.initApp always answers
        // onSuccess, so nothing is lost here.
        PhoneNumberChecker.getInstance().initApp(context, new ResultCallback() {

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onResult(LannoRiaErrorCode errorCode, Object result) {
            }

            @Override
            public void onCancel(String description) {
            }
        });
    }

    @Override
    public void init(Context context, final IPluginCallback callback , JSONObject pluginInfo) {
        JSONObject sdkInitInfo = ZGBaseConfigHelper.getInstance().getJSONBaseInfo();
        String idVerify = pluginInfo.optString("idVerify");
        String isSupportAccountSwitch = pluginInfo.optString("isSupportAccountSwitch");
        try {
            // fromGameCenter is copied only when the ext map has it, and its value is cast to
            // Boolean.
            if (ZGSDKForLannoRia.getAppExtInfo()!=null && ZGSDKForLannoRia.getAppExtInfo().get("fromGameCenter")!=null) {
                sdkInitInfo.put("fromGameCenter", ((Boolean) ZGSDKForLannoRia.getAppExtInfo().get("fromGameCenter")).booleanValue());
            }
            // putOpt skips a null value, so a missing channel leaves the key out rather than
            // storing null.
            sdkInitInfo.putOpt("channel", ZGSDKForLannoRia.getAppExtInfo().get("channel"));
            sdkInitInfo.put("supportType", ZGBaseConfigHelper.getInstance().getSDKConfig().getPayTypeSupport());
            sdkInitInfo.put("payType", mType);
            // Only "0", "1" and "2" are turned into ints; an empty string or any other value, such
            // as "3", leaves idVerify out.
            if (!TextUtils.isEmpty(idVerify) && idVerify.equals("1")) {
                sdkInitInfo.put("idVerify", 1);
            } else if (!TextUtils.isEmpty(idVerify) && idVerify.equals("0")) {
                sdkInitInfo.put("idVerify", 0);
            } else if (!TextUtils.isEmpty(idVerify) && idVerify.equals("2")) {
                sdkInitInfo.put("idVerify", 2);
            }
            // Only "0" turns switching off. Empty or any other value, for example "", sends 1 and
            // keeps switching on.
            if (!TextUtils.isEmpty(isSupportAccountSwitch) && isSupportAccountSwitch.equals("0")) {
                //用于判断游戏是否支持账号切换功能
                sdkInitInfo.put("isSupportAccountSwitch", 0);
                mSupportAccountSwitch = false;
            } else {
                sdkInitInfo.put("isSupportAccountSwitch", 1);
                mSupportAccountSwitch = true;
            }
            //游戏类型，取特殊配置中的game_type，否则使用默认值
            if (ZGSDKForLannoRia.getSpecialConfig().get("game_type") != null
                    && !TextUtils.isEmpty(String.valueOf(ZGSDKForLannoRia.getSpecialConfig().get("game_type")))) {
                sdkInitInfo.put("game_type", String.valueOf(ZGSDKForLannoRia.getSpecialConfig().get("game_type")));
            } else {
                sdkInitInfo.put("game_type", "365you");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // context must be an Activity for this cast. Only onSuccess reaches the plugin, as SUCCEED
        // with an empty message; onResult and onCancel are ignored.
        PhoneNumberChecker.getInstance().init((Activity) context, new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                ZGLog.e("sdkdebug", "初始化：onSuccess:" + result.toString());
                callback.onFinished(ZGErrorCode.SUCCEED,"");
            }

            @Override
            public void onResult(LannoRiaErrorCode errorCode, Object result) {

            }

            @Override
            public void onCancel(String description) {

            }
        }, sdkInitInfo);
    }

    @Override
    public void login(Context context, IPluginCallback callback , JSONObject loginInfo) {
        loginCallback = callback;
        mContext = context;
        // A null loginInfo is replaced with a new object; otherwise the caller's object is changed
        // in place.
        JSONObject loginObject = loginInfo == null ? new JSONObject() : loginInfo;
        try {
            // putOpt skips null values, so gameId and gameVersion appear only when the app ext
            // info has them; PhoneNumberChecker.login later stores gameId as an int.
            loginObject.putOpt("gameId", ZGSDKForLannoRia.getAppExtInfo().get("gameId"));
            loginObject.putOpt("gameVersion", ZGSDKForLannoRia.getAppExtInfo().get("gameVersion"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSdkLoginInfo = loginObject;
        // Auto-login is turned off only when permissions have to be checked and
        // READ_EXTERNAL_STORAGE is not granted; every other case logs in automatically.
        if (PermissionUtils.needCheckPermissions(mContext)) {
            if (PermissionUtils.hasPermissions(mContext, "android.permission.READ_EXTERNAL_STORAGE")) {
                goToLogin(true);
            } else {
                goToLogin(false);
            }
        } else {
            goToLogin(true);
        }

    }

    /**
     * Result mapping: onSuccess gives SUCCEED with the result text, any coded result (NOT_INIT
     * included) gives LOGIN_FAILURE, and onCancel gives LOGIN_CANCLE.
     */
    private void goToLogin(final boolean isAutoLogin) {
        PhoneNumberChecker.getInstance().login((Activity) mContext, new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                ZGLog.e("sdkdebug", "login：onSuccess---"+result.toString());
                loginCallback.onFinished(ZGErrorCode.SUCCEED, result.toString());
            }

            @Override
            public void onResult(LannoRiaErrorCode errorCode, Object result) {
                loginCallback.onFinished(ZGErrorCode.LOGIN_FAILURE, result.toString());
            }

            @Override
            public void onCancel(String description) {
                loginCallback.onFinished(ZGErrorCode.LOGIN_CANCLE, description);
            }
        }, mSdkLoginInfo, isAutoLogin);
    }

    @Override
    public void switchAccount(Context context, final IPluginCallback callback) {
        // Mapped like login: success gives SUCCEED, a coded result such as NOT_INIT gives
        // SWITCH_ACCOUNT_FAILURE with its text, and cancel gives SWITCH_ACCOUNT_CANCLE.
        PhoneNumberChecker.getInstance().switchAccount((Activity) context, new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                callback.onFinished(ZGErrorCode.SUCCEED, result.toString());
            }

            @Override
            public void onResult(LannoRiaErrorCode errorCode, Object result) {
                callback.onFinished(ZGErrorCode.SWITCH_ACCOUNT_FAILURE, result.toString());
            }

            @Override
            public void onCancel(String description) {
                callback.onFinished(ZGErrorCode.SWITCH_ACCOUNT_CANCLE, description);
            }
        });

    }

    @Override
    public void pay(final Context context, final IPluginCallback callback , final JSONObject payJSONObject, final String eventId, final ZGPayObject payObject) {
        // The call is posted to the main thread and takes its ZGPayInfo from payObject. The plugin
        // callback is handed over unchanged, so a refusal before initialization reaches it as
        // PAY_ERROR.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PhoneNumberChecker.getInstance().pay((Activity) context, payObject.getPayInfo(), callback, payObject);
            }
        });

    }

    /**
     * The "ZXH5_WX" entry takes priority over "TX_WX", so at most one WX type is added, always
     * ahead of ALI_ZG. Example: support for ZXH5_WX, TX_WX and ALI_PAY gives {WX_H5_ZG, ALI_ZG}.
     * The list never holds more than two entries, so the three size branches cover every case.
     */
    @Override
    public String[] getChannelSupportPayType() {
        List<String> strings = new ArrayList<String>();

        ZGSDKBaseInfo baseInfo = ZGBaseConfigHelper.getInstance().getBaseInfo();
        if (baseInfo.getPaySupport().contains("ZXH5_WX")) {
            strings.add(WX_H5_ZG);
        } else if (baseInfo.getPaySupport().contains("TX_WX")) {
            strings.add(WX_ZG);
        }
        if (baseInfo.getPaySupport().contains("ALI_PAY")) {
            strings.add(ALI_ZG);
        }

        String[] result = null;
        if (strings.size()==2) {
            result = new String[]{strings.get(0), strings.get(1)};
        } else if (strings.size()==1) {
            result = new String[]{strings.get(0)};
        } else {
            result = new String[]{};
        }

        return result;
    }

    @Override
    public void appendQueryParameter(Map<String, Object> result) {
        // The version key is added after the base parameters, so it replaces any value that super
        // put under the same key.
        super.appendQueryParameter(result);
        result.put("365youSdkVersion", SdkConstants.SDK_VERSION_NAME);
    }

    @Override
    public String getSupportAccountSwitch() {
        return mSupportAccountSwitch? "1":"2";
    }

    public boolean needCheckRealName() {
        return PhoneNumberChecker.getInstance().isRealNameEnabled();
    }

    public void showRealNameDialog(Context context, final IPluginCallback callback) {
        // This guard also answers ERROR before initApp, because isRealNameEnabled is false until
        // then.
        if (!PhoneNumberChecker.getInstance().isRealNameEnabled()) {
            callback.onFinished(ZGErrorCode.ERROR, "实名认证未开启或者玩家已完成实名认证");
            return;
        }
        // With a null context no request is started and the callback is never called.
        if (context != null) {
            // logoutLegacy runs real-name authentication. Success maps to SUCCEED, a coded result
            // to ERROR and cancel to CANCEL, with null or empty text replaced by "".
            PhoneNumberChecker.getInstance().logoutLegacy((Activity) context, new ResultCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (callback != null) {
                        if (result!=null) {
                            callback.onFinished(ZGErrorCode.SUCCEED, result.toString());
                        } else {
                            callback.onFinished(ZGErrorCode.SUCCEED, "");
                        }
                    }
                }

                @Override
                public void onResult(LannoRiaErrorCode errorCode, Object errorMsg) {
                    if (callback != null) {
                        if (errorMsg!=null) {
                            callback.onFinished(ZGErrorCode.ERROR, errorMsg.toString());
                        } else {
                            callback.onFinished(ZGErrorCode.ERROR, "");
                        }
                    }
                }

                @Override
                public void onCancel(String msg) {
                    if (callback != null) {
                        if (!TextUtils.isEmpty(msg)) {
                            callback.onFinished(ZGErrorCode.CANCEL, msg);
                        } else {
                            callback.onFinished(ZGErrorCode.CANCEL, "");
                        }
                    }

                }
            });
        }
    }

    @Override
    public String realNameVersion() {
        return "2";
    }

    /**
     * Pay type names returned by getChannelSupportPayType.
     */
    private static final String WX_H5_ZG = "WX_H5_ZG";
    private static final String WX_ZG = "WX_ZG";
    private static final String ALI_ZG = "ALI_ZG";
}
