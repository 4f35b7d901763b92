/*
 * Static facade through which a game reaches the SDK's payment, real-name, ad, share, mini-app,
 * login and bind, update, patch and red-bag reward features. Most methods read the shared base
 * info or switch info from the ZGBaseConfigHelper singleton to choose a plugin name, such as the
 * default login SDK or the default pay type. They then call that plugin through
 * ThirdSdkDispatcher, AdsDispatcher or plain reflection, and translate its IPluginCallback codes
 * into IZGCallback onFinished or onError. Network helpers build requests with HttpParamBuilder,
 * adding the shared headers and URL params from RequestUtils, and queue them on NetworkManager.
 * State shared between calls lives in static fields: the order-to-PayHelper map that payByOrder
 * and payByOrderCancer drain, the lazily created ext-info and special-config maps, and the red-bag
 * reward flag and callback. Getters that dereference base info without a check need it set, for
 * example through setZGSDKBaseInfo, before they are called.
 */
package com.lannoria.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cundong.utils.PatchUtils;
import com.google.gson.Gson;
import com.lannoria.common.view.ZGProgressDialog;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.model.init.ZGSDKSwitchInfo;
import com.lannoria.platform.pay.ICustomPayUI;
import com.lannoria.platform.pay.PayHelper;
import com.lannoria.platform.pay.SDKPayHelper;
import com.lannoria.platform.pay.ZGPay;
import com.lannoria.plugin.model.share.ZGShareInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.plugin.sdk.ThirdSdkShare;
import com.lannoria.plugin.sdk.ZGVirtualAppUtil;
import com.lannoria.plugin.sdk.virtual.IRewardCallback;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.plugin.zgads.IAdCallBack;
import com.lannoria.plugin.zgads.ZGAdSdk;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.service.RequestUtils;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGGameInfoRep;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.annotation.Keep;
import com.melrevo.log.ZGLog;
import com.melrevo.net.HttpParamBuilder;
import com.melrevo.net.INetworkListener;
import com.melrevo.net.MethodType;
import com.melrevo.net.NetworkManager;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.JSONUtils;
import com.melrevo.widget.XToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ZGSDKForLannoRia {
    /**
     * pay helpers kept by order number; after the pay UI is dismissed
     * the helper is taken out of the map and invoked again
     */
    private static HashMap<String, PayHelper> sPayHelpers;
    /**
     * Extra app values supplied by the host, created lazily by setAppExtInfo, getAppExtInfo and
     * addAppExtInfo; getChannel reads its "channel" entry.
     */
    private static HashMap<String, Object> sAppExtInfo;
    /**
     * Free-form key/value settings, created lazily by getSpecialConfig and addSpecialConfig; the
     * getter hands out the live map, so writes made through it are seen by later readers.
     */
    private static HashMap<String, Object> sSpecialConfig;


    /**
     * Merges the given entries into the existing map, so repeated calls accumulate and a later
     * value wins for the same key.
     */
    public static void setAppExtInfo(Map<String, Object> info) {
        if (sAppExtInfo == null) {
            sAppExtInfo = new HashMap<>();
        }
        sAppExtInfo.putAll(info);
    }

    public static HashMap<String, Object> getSpecialConfig() {
        if (sSpecialConfig == null) {
            sSpecialConfig = new HashMap<>();
        }
        return sSpecialConfig;
    }

    public static void addSpecialConfig(String key, Object value) {
        if (sSpecialConfig == null) {
            sSpecialConfig = new HashMap<>();
        }
        sSpecialConfig.put(key, value);
    }

    public static HashMap<String, Object> getAppExtInfo() {
        if (sAppExtInfo == null) {
            sAppExtInfo = new HashMap<>();
        }
        return sAppExtInfo;
    }

    public static void addAppExtInfo(String key, Object value) {
        if (sAppExtInfo == null) {
            sAppExtInfo = new HashMap<>();
        }
        sAppExtInfo.put(key, value);
    }

    /**
     * Hands the raw JSON to the shared config helper; the getters below read the parsed result
     * back through getBaseInfo.
     */
    public static void setZGSDKBaseInfo(JSONObject object) {
        ZGBaseConfigHelper.getInstance().initBaseInfo(object);
    }

    /**
     * This getter and getHost dereference base info without a null check, so the base info must be
     * set before either is called.
     */
    public static String getHtBackup() {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getHtBackup();
    }

    public static String getHost() {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getHost();
    }

    /**
     * Plain substring test on the supported-pay string, so "AND_GAME" anywhere inside it counts,
     * even as part of a longer token; null base info or an empty string gives false.
     */
    public static boolean hasAndGame() {
        ZGSDKBaseInfo baseInfo = ZGBaseConfigHelper.getInstance().getBaseInfo();
        if (baseInfo == null || TextUtils.isEmpty(baseInfo.getPaySupport())) {
            return false;
        }
        return baseInfo.getPaySupport().contains("AND_GAME");
    }

    /**
     * Makes sure the helper map exists so that later payByOrder and payByOrderCancer lookups find
     * a map, then lets ZGPay run the whole payment with the optional custom UI.
     */
    public static void pay(Context context, IZGCallback callback, ZGPayInfo payInfo, ICustomPayUI customPayUI) {
        if (sPayHelpers == null) {
            sPayHelpers = new HashMap<>();
        }

        ZGPay pay = new ZGPay(context, payInfo, callback);
        pay.setCustomPayUI(customPayUI);
        pay.pay();
    }

    /**
     * Called with a JSON string holding "order" and optionally "pay_name" once the pay UI closes;
     * the matching helper is taken out of the map, so each order resumes at most once, and an
     * empty or unknown order does nothing.
     */
    public static void payByOrder(String jsonObject) {
        JSONObject obj = JSONUtils.string2JSON(jsonObject);
        String order = obj.optString("order");
        String payName = obj.optString("pay_name");
        if (!TextUtils.isEmpty(order)) {
            PayHelper helper = sPayHelpers.remove(order);
            if (helper != null) {
                //特殊处理SDK支付的二次弹框信息
                if (!TextUtils.isEmpty(payName)
                        && helper.getClass().isAssignableFrom(SDKPayHelper.class)) {
                    SDKPayHelper sdkPayhelper = (SDKPayHelper) helper;
                    sdkPayhelper.getPayObject().setThirdPopUpType(payName);
                    // Names ending in "_ZG" move the payment to one of three dispatcher pay types:
                    // the payment id is cleared, the pay type is replaced, the order is marked as
                    // past its first pay and paid again, skipping payAfterUi. A "_ZG" name with
                    // none of the three prefixes keeps its old pay type but is still paid again.
                    if (payName.endsWith("_ZG")) {
                        sdkPayhelper.getPayType().setPaymentId(null);
                        // WX_H5_ must be tested before WX_, because every WX_H5_ name also starts
                        // with WX_ and would otherwise take the TX_WX branch.
                        if (payName.startsWith("WX_H5_")) {
                            sdkPayhelper.getPayType().setPayType(
                                    new ThirdSdkDispatcher("ZXH5_WX").getType());
                        } else if (payName.startsWith("WX_")) {
                            sdkPayhelper.getPayType().setPayType(
                                    new ThirdSdkDispatcher("TX_WX").getType());
                        } else if (payName.startsWith("ALI_")) {
                            sdkPayhelper.getPayType().setPayType(
                                    new ThirdSdkDispatcher("ALI_PAY").getType());
                        }
                        sdkPayhelper.getPayObject().setAfterFirstPay(true);
                        sdkPayhelper.pay();
                        return;
                    }
                }
                // Normal path, also reached for names without "_ZG": the helper continues with the
                // choice made in the UI.
                helper.payAfterUi();
            }
        }
    }

    /**
     * Cancel counterpart of payByOrder: the helper is removed first and told about the cancel, and
     * SDK helpers also get cacle3rdSDK(false); an unknown order does nothing.
     */
    public static void payByOrderCancer(String order) {
        PayHelper helper = sPayHelpers.remove(order);
        if (helper != null) {
            helper.onPayCancel();

            // 处理 SDK支付逻辑
            try {
                boolean isSDKPay = helper.getClass().isAssignableFrom(SDKPayHelper.class);
                if (isSDKPay) {
                    SDKPayHelper sdkPayhelper = (SDKPayHelper) helper;
                    sdkPayhelper.cacle3rdSDK(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazily creates and returns the live order-to-helper map; entries put here are the ones
     * payByOrder and payByOrderCancer later remove.
     */
    public static HashMap<String, PayHelper> getPayHelpers() {
        if (sPayHelpers == null) {
            sPayHelpers = new HashMap<>();
        }
        return sPayHelpers;
    }

    /**
     * Returns an empty string instead of null when base info is missing; getPaySupport behaves the
     * same way.
     */
    public static String getPayDefault() {
        ZGSDKBaseInfo baseInfo = ZGBaseConfigHelper.getInstance().getBaseInfo();
        return baseInfo != null ? baseInfo.getPayDefault() : "";
    }

    public static String getPaySupport() {
        ZGSDKBaseInfo baseInfo = ZGBaseConfigHelper.getInstance().getBaseInfo();
        return baseInfo != null ? baseInfo.getPaySupport() : "";
    }

    /**
     * String.valueOf turns a missing "channel" entry into the text "null" rather than null.
     */
    public static String getChannel() {
        return String.valueOf(sAppExtInfo.get("channel"));
    }

    /**
     * Asks the plugin named by the default pay setting, through a reflective invoke with no
     * arguments, for its pay types; the result is cast as is, so a null return stays null.
     */
    public static String[] getChannelSupportPayType() {
        Object obj = new ThirdSdkDispatcher(ZGBaseConfigHelper.getInstance().getBaseInfo()
                .getPayDefault()).invoke("getChannelSupportPayType", null, null);

        return (String[]) obj;
    }

    /**
     * Same reflective call for the single own pay type, cast to String.
     */
    public static String getChannelOwnPayType() {
        Object obj = new ThirdSdkDispatcher(ZGBaseConfigHelper.getInstance().getBaseInfo()
                .getPayDefault()).invoke("getChannelOwnPayType", null, null);

        return (String) obj;
    }

    /**
     * 返回逗号分割的字符串
     */
    public static String getSupportPayList() {
        // The check switch picks the list shape; without switch info the status falls back to 3,
        // the SHOP_ form.
        ZGSDKSwitchInfo switchInfo = ZGBaseConfigHelper.getInstance().getSDKSwitch();
        StringBuilder sb = new StringBuilder();
        int switchStatus = 3;
        if (switchInfo != null) {
            switchStatus = switchInfo.getCheckSwitch();
        }
        // Both plugin lookups run before the switch whatever the status, so their reflective calls
        // happen even for cases 0 and 3, which ignore the results.
        String[] channelPayTypes = getChannelSupportPayType();
        String own = getChannelOwnPayType();
        switch (switchStatus) {
            case 0: {
                sb.append("SMS_" + ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault());
            }
            break;
            // Example for case 1: channel types {"A","B"}, own type "C" and pay default "D" give
            // "A,B,C,SMS_D"; with no channel types and no own type only "SMS_D" remains, because
            // the comma is added only after existing text.
            case 1: {
                if (channelPayTypes != null && channelPayTypes.length > 0) {
                    sb.append(array2String(channelPayTypes));
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                if (!TextUtils.isEmpty(own)) {
                    sb.append(own);
                    sb.append(",");
                }
                sb.append("SMS_" + ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault());
            }
            break;
            // Case 2 is case 1 without the SMS_ entry: the same inputs give "A,B,C", and with
            // nothing available the result is empty.
            case 2: {
                if (channelPayTypes != null && channelPayTypes.length > 0) {
                    sb.append(array2String(channelPayTypes));
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                if (!TextUtils.isEmpty(own)) {
                    sb.append(own);
                }
            }
            break;
            case 3: {
                sb.append("SHOP_" + ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault());
            }
            break;
        }
        // Any status other than 0 to 3 leaves the builder empty, so the result is "".
        return sb.toString();
    }

    /**
     * Looks up an optional customer-service class by name and reflectively calls its
     * showCustomDialog(Context); any failure, including the class not being present, is only
     * logged and gives the caller no signal.
     */
    public static void showCustomerServicePage(Context context) {
        final String className = "com.lannoria.extfunction.custom.CustomerHelper";
        final String methodName = "showCustomDialog";

        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, new Class[]{Context.class});
            method.invoke(clazz, context);
        } catch (Exception e) {
            ZGLog.e("CUSTOMER", "no customer helper; e:" + e.toString());
        }
    }

    /**
     * 显示实名认证对话框
     *
     * @param context context
     * @param params  params
     */
    public static void showRealNameDialog(final Context context, String params, final IZGCallback callback) {
        // The real-name dialog comes from the default login SDK; an empty SDK name fails at once
        // without touching the UI thread.
        final String defaultSDK = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        if (TextUtils.isEmpty(defaultSDK)) {
            callback.onError(ZGErrorCode.ERROR, "default sdk error");
        } else {
            // The dialog is shown from the main thread, and the plugin result is then mapped:
            // success passes data through, cancel and error become onError with their own codes,
            // and any other code is reported as ERROR with its numeric code in the message.
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    new ThirdSdkDispatcher(defaultSDK).showRealNameDialog(context, new IPluginCallback() {
                        @Override
                        public void onFinished(ZGErrorCode code, String data) {
                            if (callback != null) {
                                switch (code) {
                                    case SUCCEED:
                                        callback.onFinished(data);
                                        break;
                                    case CANCEL:
                                        callback.onError(code, "user canceled, msg = " + data);
                                        break;
                                    case ERROR:
                                        callback.onError(code, data);
                                        break;
                                    default:
                                        callback.onError(ZGErrorCode.ERROR, "unknown error code = " + code.getCode());
                                        break;
                                }
                            }
                        }
                    });
                }

            });
        }
    }

    /**
     * 查询广告状态
     *
     * @param context context
     * @param jsonParam jsonParam
     */
    public static void checkAdState(Context context, JSONObject jsonParam, IAdCallBack callBack) {
        // A fresh ZGAdSdk is made for each call and nothing ad-related is held in this class;
        // displayAd, removeAd and registerAdEvent work the same way.
        ZGAdSdk sdk = new ZGAdSdk();
        sdk.checkAdState(context, jsonParam, callBack);
    }

    /**
     * 显示广告
     *
     * @param context context
     * @param jsonParam jsonParam
     */
    public static void displayAd(Context context, JSONObject jsonParam, IAdCallBack callBack) {
        ZGAdSdk sdk = new ZGAdSdk();
        sdk.displayAd(context, jsonParam, callBack);
    }

    /**
     * 隐藏广告
     *
     * @param context context
     * @param jsonParam jsonParam
     */
    public static void removeAd(Context context, JSONObject jsonParam, IAdCallBack callBack) {
        ZGAdSdk sdk = new ZGAdSdk();
        sdk.removeAd(context, jsonParam, callBack);
    }

    /**
     * 获取 广告追踪 数据
     */
    public static String getAdInfo(Context context, String jsonObject) {
        // RequestUtils.append3rdAdSDK fills the empty map with values from the ad plugins; when it
        // adds nothing the result is "{}".
        Map<String, Object> param = new HashMap<>();
        RequestUtils.append3rdAdSDK(param);
        JSONObject object = new JSONObject();
        if (param.size() < 1)
            return object.toString();

        // Every value is stored as its String.valueOf form, so a null value becomes "null"; an
        // entry whose put throws is skipped and the rest are still copied.
        for (Map.Entry<String, Object> stringObjectEntry : param.entrySet()) {
            try {
                object.put(stringObjectEntry.getKey(), String.valueOf(stringObjectEntry.getValue()));
            } catch (JSONException e) {
                continue;
            }
        }

        return object.toString();
    }

    /**
     * params is parsed by Gson into ZGShareInfo and shared through ThirdSdkShare. A SUCCEED code
     * only counts as success when the returned data has "flag" equal to 1; otherwise the same data
     * goes to onError as ERROR, and every other code passes through unchanged.
     */
    public static void doShare(Context context, String params, final IZGCallback callback) {
        ZGShareInfo shareInfo = new Gson().fromJson(params, ZGShareInfo.class);
        new ThirdSdkShare().share(context, shareInfo, new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String data) {
                if (callback != null) {
                    switch (code) {
                        case SUCCEED:
                            if (JSONUtils.string2JSON(data).optInt("flag") == 1)
                                callback.onFinished(data);
                            else
                                callback.onError(ZGErrorCode.ERROR, data);
                            break;
                        default:
                            callback.onError(code, data);
                            break;
                    }
                }
            }
        });
    }

    /**
     * GET request to the given URL with the shared headers and URL params and encryption mode 0. A
     * response with "ret" 1 passes on only its "data" field, any other ret reports the "msg"
     * field, and transport errors become SERVER_ERROR.
     */
    public static void getMiniAppInfo(String url, final IZGCallback callback) {
        Map<String, Object> map = new HashMap<>();
        INetworkListener listener = new INetworkListener() {
            @Override
            public void onFinished(JSONObject response) {
                if (response.optInt("ret") == 1) {
                    if (callback != null)
                        callback.onFinished(response.optString("data"));
                } else {
                    callback.onError(ZGErrorCode.ERROR, response.optString("msg"));
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null)
                    callback.onError(ZGErrorCode.SERVER_ERROR, error);
            }
        };
        HttpParamBuilder builder = new HttpParamBuilder();
        builder.setUri(RequestUtils.append(url, map))
                .setMethodType(MethodType.GET)
                .setHttpType(true)
                .setEncrypt(0)
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(RequestUtils.getUrlParam())
                .setListener(listener);
        NetworkManager.getInstance().addJsonReq(builder.getHttpParam());
    }

    /**
     * Same request shape as getMiniAppInfo, but success passes on the whole response JSON and a
     * failure reports the ret value as text, for example ret 0 gives "0".
     */
    public static void getRewardInfo(String url, final IZGCallback callback) {
        Map<String, Object> map = new HashMap<>();
        INetworkListener listener = new INetworkListener() {
            @Override
            public void onFinished(JSONObject response) {
                if (response.optInt("ret") == 1) {
                    if (callback != null)
                        callback.onFinished(response.toString());
                } else {
                    callback.onError(ZGErrorCode.ERROR, response.optInt("ret") + "");
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null)
                    callback.onError(ZGErrorCode.SERVER_ERROR, error);
            }
        };
        HttpParamBuilder builder = new HttpParamBuilder();
        builder.setUri(RequestUtils.append(url, map))
                .setMethodType(MethodType.GET)
                .setHttpType(true)
                .setEncrypt(0)
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(RequestUtils.getUrlParam())
                .setListener(listener);
        NetworkManager.getInstance().addJsonReq(builder.getHttpParam());
    }

    /**
     * Like getRewardInfo, except the reward JSON string is flattened with JSON2Map and appended to
     * the URL as query parameters.
     */
    public static void fetchRewardInfo(String url, String reward, final IZGCallback callback) {
        Map<String, Object> map = JSONUtils.JSON2Map(JSONUtils.string2JSON(reward));
        INetworkListener listener = new INetworkListener() {
            @Override
            public void onFinished(JSONObject response) {
                if (response.optInt("ret") == 1) {
                    if (callback != null)
                        callback.onFinished(response.toString());
                } else {
                    callback.onError(ZGErrorCode.ERROR, response.optInt("ret") + "");
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null)
                    callback.onError(ZGErrorCode.SERVER_ERROR, error);
            }
        };
        HttpParamBuilder builder = new HttpParamBuilder();
        builder.setUri(RequestUtils.append(url, map))
                .setMethodType(MethodType.GET)
                .setHttpType(true)
                .setEncrypt(0)
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(RequestUtils.getUrlParam())
                .setListener(listener);
        NetworkManager.getInstance().addJsonReq(builder.getHttpParam());
    }

    /**
     * 启动小程序游戏
     */
    public static void startMiniApp(Context context, String path, String ver, String userName, final IZGCallback callback) {
        // Success passes data through; every other code goes to onError unchanged.
        IPluginCallback pluginCallback = new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String data) {
                if (callback != null) {
                    switch (code) {
                        case SUCCEED:
                            callback.onFinished(data);
                            break;
                        default:
                            callback.onError(code, data);
                            break;
                    }
                }
            }
        };
        // The type array must match the plugin method's parameter list exactly for the reflective
        // lookup in the "miniapp" plugin to find it; this overload targets the five-argument form.
        Class typeParam[] = new Class[]{Context.class, String.class, String.class, String.class, IPluginCallback.class};
        Object argParams[] = new Object[]{context, path, ver, userName, pluginCallback};
        ThirdSdkReflect.invoke("miniapp", "startMiniApp", typeParam, argParams);
    }

    /**
     * 启动小程序游戏
     */
    public static void startMiniApp(Context context, final IZGCallback callback) {
        IPluginCallback pluginCallback = new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String data) {
                if (callback != null) {
                    switch (code) {
                        case SUCCEED:
                            callback.onFinished(data);
                            break;
                        default:
                            callback.onError(code, data);
                            break;
                    }
                }
            }
        };
        // Two-argument form of the same plugin method, with only the context and the callback.
        Class typeParam[] = new Class[]{Context.class, IPluginCallback.class};
        Object argParams[] = new Object[]{context, pluginCallback};
        ThirdSdkReflect.invoke("miniapp", "startMiniApp", typeParam, argParams);
    }

    /**
     * Asks the default login SDK's dispatcher for its account-switch support string.
     */
    public static String getSupportAccountSwitch(Context context, String params) {
        String defaultSDK = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        return new ThirdSdkDispatcher(defaultSDK).getSdkSupportAccountSwitch();
    }

    /**
     * Logs out of the default login SDK with a null callback, so the caller receives no result.
     */
    public static void logout(Context context, String param) {
        String defaultSDK = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        new ThirdSdkDispatcher(defaultSDK).logout(context, null);
    }
    
    /**
     * params must be valid JSON: its isLaunchForum flag picks between the plugin's
     * launchGameCenter(Activity, String), which also receives params, and
     * launchGameCenter(Activity). Bad JSON, an empty channel or a failing call all end silently,
     * with the exception only printed.
     */
    public static void launchGameCenter(Activity activity,String channel,String params){
    	try{
    		JSONObject json = new JSONObject(params);
    		boolean isLaunchForum = json.optBoolean("isLaunchForum");
    		if(isLaunchForum){
    			if(!TextUtils.isEmpty(channel)){
    				Class classes[] = new Class[] {Activity.class,String.class};
    				Object [] object = new Object[] {activity,params};
    				new ThirdSdkDispatcher(channel).invoke("launchGameCenter",classes, object);
    			}
    		}else{
    			if(!TextUtils.isEmpty(channel)){
    				Class classes[] = new Class[] {Activity.class};
    				Object [] object = new Object[] {activity};
    				new ThirdSdkDispatcher(channel).invoke("launchGameCenter",classes, object);
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Reflectively calls jumpToFastGame(Activity, String) on the channel plugin; an empty channel
     * does nothing and exceptions are only printed.
     */
    public static void jumpToFastGame(Activity activity,String channel,String params){
    	try{
    		if(!TextUtils.isEmpty(channel)){
    			Class classes[] = new Class[] {Activity.class,String.class};
    			Object [] object = new Object[] {activity,params};
    			new ThirdSdkDispatcher(channel).invoke("jumpToFastGame",classes, object);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Returns false unless the channel plugin answers with a non-null Boolean; an empty channel or
     * any exception also gives false.
     */
    public static boolean isSupportVivoMiniGame(Context context,String channel){
    	boolean isSupport = false;
    	try{
	    	if(!TextUtils.isEmpty(channel)){
				Class classes[] = new Class[] {Context.class};
				Object [] object = new Object[] {context};
				Object obj = new ThirdSdkDispatcher(channel).invoke("isSupportVivoMiniGame", classes, object);
				if(obj != null)
					isSupport = (boolean)obj;
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return isSupport;
    }
    
    /**
     * The plugin gets the caller's IPluginCallback directly, without translation; nothing is
     * called when the channel is empty, and an invoke that throws is only printed.
     */
    public static void loadVivoMiniGame(Context context,String channel,IPluginCallback callback,String params){
    	try{
    		if(!TextUtils.isEmpty(channel)){
    			Class classes[] = new Class[] {Context.class,IPluginCallback.class,String.class};
    			Object [] object = new Object[] {context,callback,params};
    			new ThirdSdkDispatcher(channel).invoke("loadVivoMiniGame",classes, object);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Fire-and-forget call into the channel plugin; no result reaches the caller.
     */
    public static void startVivoMiniGame(Context context,String channel,String params){
    	try{
    		if(!TextUtils.isEmpty(channel)){
    			Class classes[] = new Class[] {Context.class,String.class};
    			Object [] object = new Object[] {context,params};
    			new ThirdSdkDispatcher(channel).invoke("startVivoMiniGame",classes, object);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * 微信 登录
     *
     * @param context
     * @param callback
     */
    public static void weChatLogin(final Context context, final IZGCallback callback, JSONObject sdkLoginInfo) {
        /** 判断网络状态 */
        if (!AndroidUtils.isConnected(context)
                && !ZGBaseConfigHelper.getInstance().getBaseInfo().isOffline()) {
            // Login fails early with LOGIN_FAILURE only when there is no connection and base info
            // does not mark the SDK as offline; in offline mode the network check is skipped.
            callback.onError(ZGErrorCode.LOGIN_FAILURE, context.getString(R.string.network_retry_message));
            return;
        }

        // Login goes to the "wechat" plugin with the caller's login info. A failure reaches the
        // callback first and is then reported through mobileCollectReport with a message such as
        // "code:<n> msg:<data>"; an exception from the report is only printed.
        ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher("wechat");
        dispatcher.login(context, new IPluginCallback() {

            @Override
            public void onFinished(ZGErrorCode code, String data) {
                if (code == ZGErrorCode.SUCCEED) {
                    if (callback != null) {
                        callback.onFinished(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, data);
                    }
                    //失败上报
                    try {
                        new RequestApi().mobileCollectReport(-1,
                                null,
                                0L,
                                0,
                                "code:" + code.getCode() + " msg:" + data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, sdkLoginInfo);
    }


    /**
     * 微信 绑定
     *
     * @param context
     * @param callback
     */
    public static void weChatBind(final Context context, final IZGCallback callback, JSONObject sdkLoginInfo) {
        /** 判断网络状态 */
        if (!AndroidUtils.isConnected(context)
                && !ZGBaseConfigHelper.getInstance().getBaseInfo().isOffline()) {
            callback.onError(ZGErrorCode.LOGIN_FAILURE, context.getString(R.string.network_retry_message));
            return;
        }

        // Same flow as weChatLogin, but calls bind on the same plugin.
        ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher("wechat");
        dispatcher.bind(context, new IPluginCallback() {

            @Override
            public void onFinished(ZGErrorCode code, String data) {
                if (code == ZGErrorCode.SUCCEED) {
                    if (callback != null) {
                        callback.onFinished(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, data);
                    }
                    //失败上报
                    try {
                        new RequestApi().mobileCollectReport(-1,
                                null,
                                0L,
                                0,
                                "code:" + code.getCode() + " msg:" + data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, sdkLoginInfo);
    }

    /**
     * 绑定第三方账号
     * @param context
     * @param callback
     * @param sdkLoginInfo
     */
    public static void bindThirdUid(final Context context, final IZGCallback callback, String sdkLoginInfo) {
        // Read before the network check. Without a connection and with offline mode off, only a
        // toast is shown and the callback is never called.
        final String sdkDefault = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        /** 判断网络状态 */
        if (!AndroidUtils.isConnected(context)
                && !ZGBaseConfigHelper.getInstance().getBaseInfo().isOffline()) {
            XToast.showToast(context, context.getString(R.string.network_retry_message));
        } else {
            // With no login info, binding is only possible when the default SDK is "MZ_365YOU",
            // which binds through the "mz365you" plugin with an empty JSON object; any other SDK
            // gets only a failure toast.
            if (TextUtils.isEmpty(sdkLoginInfo)) {
                JSONObject jsonObject = new JSONObject();
                if(sdkDefault.equals("MZ_365YOU")){
                	doBind("mz365you", context, callback, jsonObject);
                }else{
                	 XToast.showToast(context, "绑定账号失败");
                }
            } else {
                // Otherwise the JSON must name the plugin in "sdkName". A missing name shows a
                // toast and unparsable JSON is only printed, in both cases without a callback.
                try {
                    JSONObject data = new JSONObject(sdkLoginInfo);
                    String sdkName = data.optString("sdkName");
                    if (TextUtils.isEmpty(sdkName)) {
                        XToast.showToast(context, "绑定账号失败");
                    } else {

                        doBind(sdkName, context, callback, data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Success reaches the callback's onFinished, any other code its onError. The callback is not
     * checked for null.
     */
    private static void doBind(String sdkName,final Context context, final IZGCallback callback, JSONObject sdkLoginInfo){
    	try {
            new ThirdSdkDispatcher(sdkName).bind(context, new IPluginCallback() {

                @Override
                public void onFinished(ZGErrorCode code, String data) {
                    ZGLog.i("cowboy", "bind call:" + data);
                    if (code == ZGErrorCode.SUCCEED) {
                        callback.onFinished(data);
                    } else {
                        callback.onError(code, data);
                    }
                }
            }, sdkLoginInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前渠道 平台账号绑定状态
     *
     * @param context
     * @param sdkBindInfo
     * @return
     */
    public static String checkBindStatu(Context context, JSONObject sdkBindInfo) {
        // The result is JSON with "ret" set to the state from the default SDK's checkBindState and
        // "sdkName" set to the default SDK name, for example {"ret":1,"sdkName":"X"}; if the call
        // throws, only the keys put so far are returned, possibly just "{}".
        JSONObject data = new JSONObject();
        try {
            String sdkDefault = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
            int state = new ThirdSdkDispatcher(sdkDefault).checkBindState(context, null, sdkBindInfo);
            data.put("ret", state);
            data.put("sdkName", sdkDefault);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Fails at once with NETWORK_ERROR when the SDK context has no connection; unlike the login
     * methods, offline mode gives no exemption. Otherwise it POSTs a body with "type" to the
     * host-prefixed URL, and any response, whatever its ret, goes to onFinished as JSON text.
     */
    public static void initThirdPlugin(String url, String type, final IZGCallback callback) {
        /** 判断网络状态 */
        if (!AndroidUtils.isConnected(ZGSDK.getInstance().getContext())) {
            callback.onError(ZGErrorCode.NETWORK_ERROR, "网络未连接！");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);

        INetworkListener listener = new INetworkListener() {
            @Override
            public void onFinished(JSONObject response) {
                if (callback != null)
                    callback.onFinished(response.toString());
            }

            @Override
            public void onError(String error) {
                if (callback != null)
                    callback.onError(ZGErrorCode.SERVER_ERROR, error);
            }
        };

        HttpParamBuilder builder = new HttpParamBuilder();
        builder.setUri(RequestUtils.getHostUrl(url))
                .setMethodType(MethodType.POST)
                .setHttpType(true)
                .setEncrypt(0)
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(RequestUtils.getUrlParam())
                .setBodyParams(RequestUtils.getBodyParam(param))
                .setListener(listener);
        NetworkManager.getInstance().addJsonReq(builder.getHttpParam());
    }

    /**
     * Builds one query string from the shared URL params (or an empty map when those are null),
     * the caller's map, pay SDK values, cell location and base params, in that order. A leading
     * "?" from mergeMap2UrlParam is cut, so "?a=1" comes back as "a=1".
     */
    public static String getCommonUrlParams(Context context, String param, Map<String, Object> mapParams) {
        // 依次添加参数
        // append 支付参数
        // append 定位参数
        // append 基础参数
        Map<String, Object> map = RequestUtils.getUrlParam();
        if (map == null)
            map = new HashMap<>();
        map.putAll(mapParams);
        RequestUtils.append3rdPaySDK(map);
        RequestUtils.appendGSMCellLocationInfo(map);
        RequestUtils.appendBaseParams(map);

        String params = CommonUtils.mergeMap2UrlParam(map);
        if (!TextUtils.isEmpty(params) && params.startsWith("?")) {
            params = params.substring(1, params.length());
        }

        return params;
    }

    /**
     * Both convenience overloads pass the PicLoading text style to the full overload.
     */
    public static void updateUserIcon(Activity activity, String fileName, byte[] imgData, CharSequence tip, IZGCallback callback) {
        updateUserIcon(activity, fileName, imgData, ZGProgressDialog.TextStyle.PicLoading, callback);
    }

    public static void updateUserIcon(Activity activity, String fileName, byte[] imgData, String tip, IZGCallback callback) {
        updateUserIcon(activity, fileName, imgData, ZGProgressDialog.TextStyle.PicLoading, callback);
    }

    /**
     * Success passes the raw response JSON as text; any error is reported as ERROR.
     */
    public static void updateUserIcon(Activity activity, String fileName, byte[] imgData, ZGProgressDialog.TextStyle textStyle, final IZGCallback callback) {
        new RequestApi().updateUserIcon(activity, fileName, imgData, textStyle, new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                if (callback != null)
                    callback.onFinished(response.toString());
            }

            @Override
            public void onError(String error) {
                if (callback != null)
                    callback.onError(ZGErrorCode.ERROR, error);
            }
        });
    }

    /**
     * 检查更新
     *
     * @param activity
     * @param callback
     */
    public static void checkApkUpdate(Activity activity, final IZGCallback callback) {

        /** 判断网络状态 */
        if (!AndroidUtils.isConnected(activity)) {
            // Without a connection the method returns silently and the callback is never called.
            return;
        }

        // The update module is optional and loaded by class name. Its checkApkUpdate(Activity,
        // IZGCallback) is invoked with a wrapper that passes data through and reports every error
        // code as ERROR; a missing class or method only writes a log line.
        final String className = "com.lannoria.extfunction.update.LannoRiaUpdate";
        final String methodName = "checkApkUpdate";

        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, new Class[]{Activity.class, IZGCallback.class});
            method.invoke(clazz, activity, new IZGCallback() {
                @Override
                public void onFinished(String data) {
                    if (callback != null)
                        callback.onFinished(data);
                }

                @Override
                public void onError(ZGErrorCode code, String data) {
                    if (callback != null)
                        callback.onError(ZGErrorCode.ERROR, data);
                }
            });
        } catch (Exception e) {
            ZGLog.e("APKUPDATE", "not support APKUPDATE; e:" + e.toString());
        }
    }

    /**
     * 追加url的基础信息
     *
     * @param url
     * @return
     */
    public static String urlAppendBaseParam(String url) {
        return RequestUtils.append(url);
    }

    /**
     * 上报行为log
     *
     * @param isPlat   是否平台行为上报
     * @param data     数据data
     * @param callback 回调
     */
    public static void reportBehavior(boolean isPlat, String data, final IZGCallback callback) {
        new RequestApi().report(null, isPlat, data, callback);
    }

    /**
     * 上报充值数据
     *
     * @param data 接口上报所需data
     */
    public static void gameReportPay(String data) {
        // The data string is parsed to JSON and sent with a null callback, so the outcome is not
        // reported back.
        new RequestApi().gameReportClientPay(JSONUtils.string2JSON(data), null);
    }

    /**
     * Null and objects that are not ZGUserInfo are ignored without an error.
     */
    public static void setUserInfo(Object userInfo) {
        if (userInfo == null)
            return;
        if (userInfo instanceof ZGUserInfo) {
            ZGSDK.getInstance().setUserInfo((ZGUserInfo) userInfo);
        }
    }

    /**
     * Joins with commas, so {"a","b","c"} gives "a,b,c" and {"a"} gives "a". The last element is
     * read unconditionally, so callers must pass a non-empty array, as getSupportPayList does.
     */
    private static String array2String(String[] array) {
        String tmp = "";
        for (int i = 0; i < array.length - 1; i++) {
            tmp += array[i] + ",";
        }
        tmp += array[array.length - 1];
        return tmp;
    }

    /**
     * Reads the private "ZGSaveUserInfo" preferences, keyed by the default SDK's name; an empty
     * SDK name or no stored value yields "".
     */
    public static String getSaveUserInfo(Context context) {
        SharedPreferences shared = context.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE);
        String sdkDefault = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        if (!TextUtils.isEmpty(sdkDefault)) {
            String savedUserInfo = shared.getString(sdkDefault, "");
            if (!TextUtils.isEmpty(savedUserInfo)) {
                return savedUserInfo;
            }
        }
        return "";
    }

    /**
     * Maps the default SDK name through the helper's name adapter and falls back to the name
     * itself when the adapter has no non-empty entry; an empty default SDK gives "".
     */
    public static String getLoginSdk() {
        String   sdkDefault = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        String result;
        if (TextUtils.isEmpty(sdkDefault)) {
            result = "";
        } else {
            result = ZGBaseConfigHelper.getInstance().getSDKNameAdapter().get(sdkDefault);
            if (TextUtils.isEmpty(result)) {
                result = sdkDefault;
            }
        }
        return result;
    }


    /**
     * 校验旧包以及差量补丁包
     * 成功后合并 新包存于 newApkPath中
     *
     * @param oldApkPath 旧包路径
     * @param newApkPath 新包路径
     * @param patchPath  补丁包路径
     * @param newApkMd5  待生成的新包对应的md5值
     */
    public static void doPatch(String oldApkPath, String newApkPath, String patchPath, String newApkMd5, IZGCallback callback) {
        // Every path and the MD5 must be non-empty and the callback present; without a callback
        // the method just returns, since there is nowhere to report the error.
        if (TextUtils.isEmpty(oldApkPath) || TextUtils.isEmpty(newApkPath) || TextUtils.isEmpty(patchPath) || TextUtils.isEmpty(newApkMd5) || callback == null) {
            if (callback != null) {
                callback.onError(ZGErrorCode.ERROR, "有参数为空");
            }
            return;
        }

        // Only the inputs are checked for existence, because the new APK path is where PatchUtils
        // writes the merged result; PatchUtils also receives newApkMd5 and the callback that
        // reports the outcome.
        File oldFile = new File(oldApkPath);
        if (!oldFile.exists()) {
            callback.onError(ZGErrorCode.ERROR, "旧包文件不存在");
            return;
        }

        File file = new File(patchPath);
        if (!file.exists()) {
            callback.onError(ZGErrorCode.ERROR, "补丁文件不存在");
            return;
        }
        PatchUtils.doPatch(oldApkPath, newApkPath, patchPath, newApkMd5, callback);
    }

    public static void setAdsName(String mAdName) {
    }

    /**
     * Returns the ads plugin name straight from base info.
     */
    public static String getAdsName() {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getAdsPlugin();
    }

    /**
     * 游戏上报原生信息流点击数据
     * 点击一次上报所有包含的渠道
     */
    public static void clickNativeJsonAd(Context context, String param) {
        // A null context or an empty param does nothing.
        if (context == null || TextUtils.isEmpty(param))
            return;

        try {
            ZGSDKConfig sdkConfig = ZGBaseConfigHelper.getInstance().getSDKConfig();
            if (sdkConfig != null) {
                // Each non-empty alias in the SDK config's ads-id table names an ads plugin that
                // gets clickNativeJsonAd(Context, String) with the same param, so one click
                // reaches every configured plugin. The try surrounds the whole loop, so an
                // exception from one plugin stops the plugins after it.
                SparseArray<String> adsIdAlias = sdkConfig.getAdsIdAlias();
                for (int i = 0; i < adsIdAlias.size(); i++) {
                    String sName = adsIdAlias.get(adsIdAlias.keyAt(i));
                    if (!TextUtils.isEmpty(sName)) {
                        AdsDispatcher dispatcher = new AdsDispatcher(sName);
                        Class typeParam[] = new Class[]{Context.class, String.class};
                        Object argParams[] = new Object[]{context, param};
                        dispatcher.invoke("clickNativeJsonAd", typeParam, argParams);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 activity 名称
     *
     * @param activityName
     */
    public static void setActivityNameForRepulgin(String activityName) {
        ZGSDK.getInstance().setmActivityName(activityName);
    }

    public static void subGameLoginReport(Map<String, Object> map, String event, String gameEngine) {
        new RequestApi().subGameLoginReport(map, event, gameEngine);
    }

    public static void registerAdEvent(Context context, JSONObject jsonParam) {
        ZGAdSdk sdk = new ZGAdSdk();
        sdk.registerAdEvent(context, jsonParam);
    }

    /**
     * Returns getmOppoNotifPermi from the switch info, which is dereferenced without a check and
     * so must already be loaded.
     */
    public static int getmOppoNotifPermi() {
        ZGSDKSwitchInfo switchInfo = ZGBaseConfigHelper.getInstance().getSDKSwitch();
        return switchInfo.getmOppoNotifPermi();
    }

    //设置红包奖励数据
    public static void setIncludeRedbagReward(Context context, String param, IRewardCallback callback) {

        // The flag and callback are set before parsing, so they stay set even when the JSON below
        // fails.
        hasNextReward = true;
        iRewardCallback = callback;
        try {
            JSONObject rewardJson = JSONUtils.string2JSON(param);
            // A zero or missing redbagReward or totalReward, or an empty redbagRewardType, leaves
            // the earlier value in place; rewardTimes is always written, as 0 when absent.
            if (rewardJson.optInt("redbagReward") != 0) {

                ZGVirtualAppUtil.redbagReward.setRedbagReward(rewardJson.optInt("redbagReward"));
            }

            if (!TextUtils.isEmpty(rewardJson.optString("redbagRewardType"))) {
                ZGVirtualAppUtil.redbagReward.setRedbagRewardType(rewardJson.optString("redbagRewardType"));
            }
            ZGVirtualAppUtil.redbagReward.setRewardTimes(rewardJson.optInt("rewardTimes"));
            if (rewardJson.optInt("totalReward") != 0) {

                ZGVirtualAppUtil.redbagReward.setTotalReward(rewardJson.optInt("totalReward"));
            }

            // A missing rewardLimit counts as 1 here.
            ZGVirtualAppUtil.redbagReward.setRewardLimit(rewardJson.optInt("rewardLimit",1));
            // Given redbagInfo is stored with redbagMaxLimit added; otherwise the default red-bag
            // JSON from redbagReward is used. In both cases redbagMaxLimit is read with optInt and
            // no fallback, so a missing rewardLimit writes 0 there.
            if (rewardJson.has("redbagInfo")) {
                JSONObject redbagInfo = rewardJson.getJSONObject("redbagInfo");
                if (redbagInfo != null) {
                    redbagInfo.put("redbagMaxLimit", rewardJson.optInt("rewardLimit"));
                    ZGVirtualAppUtil.setRedbagInfo(context, redbagInfo.toString());
                }
            } else {
                String value = ZGVirtualAppUtil.redbagReward.getDefaultstr();
                JSONObject redbagobj = JSONUtils.string2JSON(value);
                redbagobj.put("redbagMaxLimit", rewardJson.optInt("rewardLimit"));
                ZGLog.e("wings", "redbagobj=" + redbagobj.toString());
                ZGVirtualAppUtil.setRedbagInfo(context, redbagobj.toString());
            }
        } catch (Exception e) {
            // Any failure is only logged; settings applied before the failure stay in effect.
            ZGLog.e("wings", "RedbagReward", e);


        }
    }

    //上报提取获得红包限制次数
    public static void setRewardLimit(Context context, int rewardLimit) {
        // Starts from the default red-bag JSON, not from any redbagInfo passed earlier, and
        // replaces only redbagMaxLimit before storing it.
        String value = ZGVirtualAppUtil.redbagReward.getDefaultstr();
        JSONObject redbagobj = JSONUtils.string2JSON(value);
        try {
            redbagobj.put("redbagMaxLimit", rewardLimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZGLog.e("wings", "setRewardLimit=" + redbagobj.toString());
        ZGVirtualAppUtil.setRedbagInfo(context, redbagobj.toString());
    }

    //上报游戏当前场景
    public static void gameSceneNotify(String param) {
        ZGGameInfoRep.gameSceneNotify(param);
    }


    /**
     * Set to true by every setIncludeRedbagReward call; nothing in this class resets it.
     */
    public static boolean hasNextReward = false;
    /**
     * Callback from the latest setIncludeRedbagReward call; each call replaces it.
     */
    public static IRewardCallback iRewardCallback;

    public static boolean isLoadingFinsh = false;
}
