/*
 * A process-wide singleton that sits in front of the lannoria ad plugin for banner (1), splash
 * (2), rewarded video (4) and native (7) ads. showSplashAd fetches server-side ad init data and
 * initializes a dispatcher for each configured network that has splash IDs, plus a ZGTEST
 * dispatcher. Each check* method builds a placement ID, an ad-type value and a unique appExtra tag
 * with AdFakeParam, calls checkAdState and reduces the status to AD_READY_PLAY or AD_READY_ERROR.
 * The play* methods call displayAd and turn the plugin's adEventCode into AdCode values. The
 * remove* methods call removeAd and ignore its reply. The only state kept is the singleton itself.
 */
package com.zenrevia.dkfs.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenrevia.commonlib.utils.AndroidUtils;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.log.ZGLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 回调中的广告类型: 1 横幅, 2 开屏, 4 激励视频, 7 原生.
 * 插件的 adEventCode: 0 就绪, 1 开始播放, 2 中止, 3 播放完成, 4 点击, 6 失败.
 */
public class AdManager {

    private static final String TAG = "ZGLOG_ads";

    private static AdManager sInstance;

    /**
     * Synchronized, so two threads making the first call still share a single instance.
     */
    public static synchronized AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    public void showSplashAd(final Activity activity){
        // Does nothing when offline or when the SDK config or its alias map is missing; no
        // callback reports that case.
        if(AndroidUtils.isConnected(activity)){
            final ZGSDKConfig sdkConfig = ZGBaseConfigHelper.getInstance().getSDKConfig();
            if(sdkConfig != null && sdkConfig.getAdsIdAlias() != null){
                Map<String, Object> params = new HashMap<>();
                // The sdkDefault string is used as the key into the ZGSaveUserInfo preferences.
                // userId is added only when both sdkDefault and the stored value are non-empty;
                // otherwise the init request goes out with empty params.
                String sdkDefault = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
                if(!TextUtils.isEmpty(sdkDefault)){
                    SharedPreferences spf = activity.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE);
                    String userId = spf.getString(sdkDefault, "");
                    if(!TextUtils.isEmpty(userId)){
                        params.put("userId", userId);
                    }
                }

                new RequestApi().getAdsInitReq(params, new IRequestCallback() {
                    @Override
                    public <T> void onFinished(T t, JSONObject data) {
                        int retCode = data.optInt("ret");
                        try {
                            // Only ret == 1 is handled. Any other code is dropped, and an
                            // exception (for example a missing "data" object) only logged.
                            if(retCode == 1){
                                // The init block comes from data.data.init. If it is present but
                                // empty, the loop below finds no matching keys and initializes
                                // nothing.
                                JSONObject adiInfo = data.optJSONObject("data").optJSONObject("init");
                                if(adiInfo == null){
                                    ZGLog.i(TAG, "初始化参数未取到");
                                    return;
                                }
                                ZGLog.v(TAG, "adiInfo:" + adiInfo);
                                // Alias keys are numeric ad-network IDs and values are plugin
                                // names. Each key is turned into a decimal string and looked up in
                                // the init block, for example key 12 reads adiInfo["12"].
                                SparseArray<String> adsIdAliasArray = sdkConfig.getAdsIdAlias();
                                for (int i=0;i<adsIdAliasArray.size();i++){
                                    String adsName = adsIdAliasArray.get(adsIdAliasArray.keyAt(i));
                                    if(!TextUtils.isEmpty(adsName)){
                                        String key = String.valueOf(adsIdAliasArray.keyAt(i));
                                        JSONObject ti = adiInfo.optJSONObject(key);
                                        // A network is initialized only if its block has at least
                                        // one of splashId, nativeSplashId or nativeSplashIdV2 that
                                        // is non-empty; other blocks are skipped.
                                        if(ti != null && (!TextUtils.isEmpty(ti.optString("splashId")) || !TextUtils.isEmpty(ti.optString("nativeSplashId")) || !TextUtils.isEmpty(ti.optString("nativeSplashIdV2")))){
                                            IAdPluginCallBack iAdPluginCallBack = new IAdPluginCallBack() {
                                                @Override
                                                public void onFinish(int status, String msg, JSONObject param) {
                                                    ZGLog.e(TAG, msg);
                                                }
                                            };
                                            // A new dispatcher is created for each matching
                                            // network on every call, so calling showSplashAd twice
                                            // initializes twice.
                                            AdsDispatcher dispatcher = new AdsDispatcher(adsName);
                                            dispatcher.initAd(activity, ti, iAdPluginCallBack);
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            ZGLog.e(TAG, "ad init failed: " + e);
                        }
                    }

                    @Override
                    public void onError(String s) {
                        ZGLog.i("ads", "error:" + s);
                    }
                });

                // This block does not depend on the server response. It reads the same alias map
                // directly and initializes ZGTEST with fixed parameters.
                try {
                    SparseArray<String> adsIdAliasArray = sdkConfig.getAdsIdAlias();
                    for (int i = 0; i < adsIdAliasArray.size(); i++) {
                        String adsName = adsIdAliasArray.get(adsIdAliasArray.keyAt(i));
                        // adsName.equals throws if an alias value is null. The catch below then
                        // stops the whole loop, unlike the empty-name check used in the response
                        // handler.
                        if (adsName.equals("ZGTEST")) {
                            AdsDispatcher dispatcher = new AdsDispatcher("ZGTEST");
                            JSONObject zjson = new JSONObject();
                            zjson.put("adsId", "38");
                            Class[] parameterTypes = new Class[]{Activity.class, JSONObject.class, IAdPluginCallBack.class};
                            IAdPluginCallBack iAdPluginCallBack = new IAdPluginCallBack() {
                                @Override
                                public void onFinish(int i, String s, JSONObject jsonObject) {
                                    ZGLog.v(TAG, s);
                                }
                            };
                            Object[] parameters = new Object[]{activity, zjson, iAdPluginCallBack};
                            // Calls initAd by name, with the parameter types listed in
                            // parameterTypes, where the server path calls dispatcher.initAd
                            // directly.
                            dispatcher.invoke("initAd", parameterTypes, parameters);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * 原生广告部分
     */

    public void checkNativeAdState(final int posId, final IAdCallBack checkCallBack) {
        // With a null callback or posId 0, it returns without any callback, so the caller hears
        // nothing.
        if (checkCallBack == null || posId==0) {
            return;
        }
        try {
            // appExtra is adNo_ followed by the current time in milliseconds, which gives each
            // request its own tag. The native type is passed as the number 7, while banner and
            // splash use string values.
            JSONObject jsonObject = new AdFakeParam()
                    .addPlacementId(posId)
                    .addAppAdTypes(7)
                    .addAppExtra("adNo_" + System.currentTimeMillis())
                    .build();

            ZGSDKForLannoRia.checkAdState(ZGSDK.getInstance().getContext(), jsonObject, new com.lannoria.plugin.zgads.IAdCallBack() {

                @Override
                public void onFinish(int status, int adStyleType, JSONObject param, Object result) {
                    ZGLog.d(TAG, Arrays.asList(status, adStyleType, param, result).toString());

                    // Only status 1 counts as ready; any other value becomes AD_READY_ERROR. Param
                    // and result go to the caller as null. An exception thrown while building or
                    // sending the request is only printed, and no callback follows.
                    if (1 == status) {
                        checkCallBack.onFinish(AdCode.AD_READY_PLAY, 7, null, null);
                    } else {
                        checkCallBack.onFinish(AdCode.AD_READY_ERROR, 7, null, null);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放原生广告, 按给定的宽高和位置显示.
     */
    public void playNativeAd(final Context context, final int posId, final IAdCallBack callBack,int width,int height ,int x,int y) {
        // Unlike the check method, failures here reach the caller: a synchronous exception gives
        // AD_FAILURE with the exception message as the result.
        if (callBack == null || posId==0) {
            return;
        }
        try {
            JSONObject jsonObject = new AdFakeParam()
                    .addPlacementId(posId)
                    .addRect(width,height,x,y)
                    .build();

            ZGSDKForLannoRia.displayAd(context, jsonObject, new com.lannoria.plugin.zgads.IAdCallBack() {
                @Override
                public void onFinish(int status, int adStyleType, @NonNull JSONObject param, Object result) {
                    try {
                        JSONObject obj = (JSONObject) result;
                        // A result that is not a JSONObject fails the cast, and a null result
                        // fails at optInt; both land in the catch as AD_FAILURE. A missing
                        // adEventCode defaults to 6, which also maps to AD_FAILURE.
                        int adEventCode = obj.optInt("adEventCode", 6);

                        // Only codes 0, 1, 4 and 6 are forwarded for native ads. Codes 2 and 3,
                        // and any other value, produce no callback.
                        switch (adEventCode) {
                            case 0:
                                callBack.onFinish(AdCode.AD_READY, 7, null, result);
                                break;
                            case 1:
                                callBack.onFinish(AdCode.AD_SHOW, 7, null, result);
                                break;
                            case 4:
                                callBack.onFinish(AdCode.AD_CLICK, 7, null, result);
                                break;
                            case 6:
                                callBack.onFinish(AdCode.AD_FAILURE, 7, null, result);
                                break;
                        }
                    } catch (Exception e) {
                        callBack.onFinish(AdCode.AD_FAILURE, 7, null, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            callBack.onFinish(AdCode.AD_FAILURE, 7, null, e.getMessage());
        }
    }


    /**
     * Has no posId check. The removeAd reply is ignored, so the caller cannot tell whether removal
     * worked.
     */
    public void removeNativeAd(final Context context, final int posId) {
        try {
            JSONObject jsonObject = new AdFakeParam()
                    .addPlacementId(posId)
                    .build();

            ZGSDKForLannoRia.removeAd(context, jsonObject, new com.lannoria.plugin.zgads.IAdCallBack() {

                @Override
                public void onFinish(int status, int adStyleType, @NonNull JSONObject param, Object result) {

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 激励视频部分
     */


    public void checkAdState(final int posId, final IAdCallBack checkCallBack) {
        // The same as checkNativeAdState, except that the type comes from
        // AdsConstant.AD_TYPE_VIDEO and the caller sees adStyleType 4.
        if (checkCallBack == null || posId==0) {
            return;
        }
        try {
            JSONObject jsonObject = new AdFakeParam()
                    .addPlacementId(posId)
                    .addAppAdTypes(AdsConstant.AD_TYPE_VIDEO)
                    .addAppExtra("adNo_" + System.currentTimeMillis())
                    .build();

            ZGSDKForLannoRia.checkAdState(ZGSDK.getInstance().getContext(), jsonObject, new com.lannoria.plugin.zgads.IAdCallBack() {

                @Override
                public void onFinish(int status, int adStyleType, JSONObject param, Object result) {
                    ZGLog.d(TAG, Arrays.asList(status, adStyleType, param, result).toString());

                    if (1 == status) {
                        checkCallBack.onFinish(AdCode.AD_READY_PLAY, 4, null, null);
                    } else {
                        checkCallBack.onFinish(AdCode.AD_READY_ERROR, 4, null, null);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放 激励视频.
     */
    public void playVideoAd(final Context context, final int posId, final IAdCallBack callBack) {
        if (callBack == null || posId==0) {
            return;
        }
        try {

            JSONObject jsonObject = new AdFakeParam()
                    .addPlacementId(posId)
                    .build();

            ZGSDKForLannoRia.displayAd(context, jsonObject, new com.lannoria.plugin.zgads.IAdCallBack() {

                @Override
                public void onFinish(int status, int adStyleType, @NonNull JSONObject param, Object result) {
                    try {
                        JSONObject obj = (JSONObject) result;
                        int adEventCode = obj.optInt("adEventCode", 6);

                        // Video forwards all six plugin events. For example, a result of
                        // {"adEventCode":3} becomes onFinish(AD_COMPLETED, 4, null, result), and
                        // code 2 becomes AD_CANCEL. Any other code is dropped.
                        switch (adEventCode) {
                            case 0:
                                callBack.onFinish(AdCode.AD_READY, 4, null, result);
                                break;
                            case 1:
                                callBack.onFinish(AdCode.AD_SHOW, 4, null, result);
                                break;
                            case 4:
                                callBack.onFinish(AdCode.AD_CLICK, 4, null, result);
                                break;
                            case 2:
                                callBack.onFinish(AdCode.AD_CANCEL, 4, null, result);
                                break;
                            case 6:
                                callBack.onFinish(AdCode.AD_FAILURE, 4, null, result);
                                break;
                            case 3:
                                callBack.onFinish(AdCode.AD_COMPLETED, 4, null, result);
                                break;
                        }
                    } catch (Exception e) {
                        callBack.onFinish(AdCode.AD_FAILURE, 4, null, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            callBack.onFinish(AdCode.AD_FAILURE, 4, null, e.getMessage());
        }

    }

    /**
     * 横幅部分
     */
    public void checkBannerAdState(final int posId, final IAdCallBack checkCallBack) {
        // Has no null-callback or posId-0 guard, and an exception thrown while building or sending
        // the request is dropped without a log or callback.
        try {
            JSONObject jsonObject = new AdFakeParam()
                    .addPlacementId(posId)
                    .addAppAdTypes("1.5")
                    .addAppExtra("adNo_" + System.currentTimeMillis())
                    .build();
            ZGSDKForLannoRia.checkAdState(ZGSDK.getInstance().getContext(), jsonObject, new com.lannoria.plugin.zgads.IAdCallBack() {

                @Override
                public void onFinish(int status, int adStyleType, @NonNull JSONObject param, Object result) {
                    ZGLog.v(TAG, Arrays.asList(status, adStyleType, param, result).toString());

                    if (1 == status) {
                        checkCallBack.onFinish(AdCode.AD_READY_PLAY, 1, null, null);
                    } else {
                        checkCallBack.onFinish(AdCode.AD_READY_ERROR, 1, null, null);
                    }
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * 播放 横幅.
     */
    public void playBannerAd(int y, Activity activity, final int posId, final IAdCallBack callBack) {
        try {
            JSONObject jsonObject = new AdFakeParam()
                    .addPlacementId(posId)
                    .addRect(AndroidUtils.getScreenWH(activity)[0], AndroidUtils.dip2px(activity, 55f), 1, y)
                    .build();

            ZGSDKForLannoRia.displayAd(activity, jsonObject, new com.lannoria.plugin.zgads.IAdCallBack() {

                @Override
                public void onFinish(int status, int adStyleType, @NonNull JSONObject param, Object result) {
                    try {
                        JSONObject obj = (JSONObject) result;
                        int adEventCode = obj.optInt("adEventCode", 6);

                        // Banner forwards only events 0, 1, 4 and 6, each with adStyleType 1.
                        switch (adEventCode) {
                            case 0:
                                callBack.onFinish(AdCode.AD_READY, 1, null, result);
                                break;
                            case 1:
                                callBack.onFinish(AdCode.AD_SHOW, 1, null, result);
                                break;
                            case 4:
                                callBack.onFinish(AdCode.AD_CLICK, 1, null, result);
                                break;
                            case 6:
                                callBack.onFinish(AdCode.AD_FAILURE, 1, null, result);
                                break;
                        }
                    } catch (Exception e) {
                        callBack.onFinish(AdCode.AD_FAILURE, 1, null, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Like removeNativeAd, except that a failure to build or send the request is silently dropped
     * instead of printed.
     */
    public void removeBannerAd(final Activity activity, final int posId) {
        try {
            JSONObject jsonObject = new AdFakeParam()
                    .addPlacementId(posId)
                    .build();

            ZGSDKForLannoRia.removeAd(activity, jsonObject, new com.lannoria.plugin.zgads.IAdCallBack() {

                @Override
                public void onFinish(int status, int adStyleType, @NonNull JSONObject param, Object result) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 开屏部分
     */
    public void checkSplashAdState(final int posId, final IAdCallBack checkCallBack) {
        // Splash uses appAdTypes "3.10" and reports adStyleType 2; otherwise it follows the same
        // ready/error rule as the other checks.
        if (checkCallBack == null || posId==0) {
            return;
        }
        try {
            JSONObject jsonObject = new AdFakeParam()
                    .addPlacementId(posId)
                    .addAppAdTypes("3.10")
                    .addAppExtra("adNo_" + System.currentTimeMillis())
                    .build();

            ZGSDKForLannoRia.checkAdState(ZGSDK.getInstance().getContext(), jsonObject, new com.lannoria.plugin.zgads.IAdCallBack() {

                @Override
                public void onFinish(int status, int adStyleType, JSONObject param, Object result) {
                    ZGLog.v(TAG, Arrays.asList(status, adStyleType, param, result).toString());

                    if (1 == status) {
                        checkCallBack.onFinish(AdCode.AD_READY_PLAY, 2, null, null);
                    } else {
                        checkCallBack.onFinish(AdCode.AD_READY_ERROR, 2, null, null);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Has no guard on callBack or posId, so those values go straight into the request and the
     * callbacks.
     */
    public void playSplashAd(final Activity context, final int posId, final IAdCallBack callBack) {

        try {
            JSONObject jsonObject = new AdFakeParam()
                    .addPlacementId(posId)
                    .build();

            ZGSDKForLannoRia.displayAd(context, jsonObject, new com.lannoria.plugin.zgads.IAdCallBack() {
                @Override
                public void onFinish(int status, int adStyleType, @NonNull JSONObject param, Object result) {
                    try {
                        JSONObject obj = (JSONObject) result;
                        int adEventCode = obj.optInt("adEventCode", 6);

                        // Splash maps the same six events as video, with adStyleType 2.
                        switch (adEventCode) {
                            case 0:
                                callBack.onFinish(AdCode.AD_READY, 2, null, result);
                                break;
                            case 1:
                                callBack.onFinish(AdCode.AD_SHOW, 2, null, result);
                                break;

                            case 2:
                                callBack.onFinish(AdCode.AD_CANCEL, 2, null, result);
                                break;
                            case 6:
                                callBack.onFinish(AdCode.AD_FAILURE, 2, null, result);
                                break;
                            case 3:
                                callBack.onFinish(AdCode.AD_COMPLETED, 2, null, result);
                                break;

                            case 4:
                                callBack.onFinish(AdCode.AD_CLICK, 2, null, result);
                                break;
                        }
                    } catch (Exception e) {
                        callBack.onFinish(AdCode.AD_FAILURE, 2, null, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            callBack.onFinish(AdCode.AD_FAILURE, 2, null, e.getMessage());
        }
    }

}
