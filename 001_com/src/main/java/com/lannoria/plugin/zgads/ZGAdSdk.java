/*
 * Connects a game's ad requests to ad plugins chosen by ads id, in two steps per placement.
 * checkAdState first checks that some plugin has a requested type cached. It then asks the server
 * which adsId and adType to use and stores the answer as a ZGAdInfo under the placementId through
 * AdUtils. displayAd later takes that entry back out, reports it, and passes the show to an
 * AdsDispatcher built from the plugin name. Plugin events are mapped to report sub-events,
 * reported, and forwarded to the game's IAdCallBack with adEventCode, msg, adsName and serialNum
 * added. Requests that carry placementSubId take an older flow that keeps its own entry under
 * placementId plus AD_STATE.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds a new AdsDispatcher from a plugin name. The only state this class keeps
 * between calls is the isShow field and the static fields, so anything else that must last lives
 * in AdUtils.
 */
public class ZGAdSdk {
    private static final String TAG = "ZGAdSdk";

    /**
     * Set to true on the first show event (code 1) from displayAd or oldDisplayAd, and never reset
     * in this class. After that, show events from any later display on this instance are no longer
     * forwarded to the game.
     */
    private boolean isShow;

    /**
     * 使用第一个配置了开屏id的广告插件初始化广告
     */
    public void showSplash(Context context, JSONObject initJson, final IAdCallBack callBack) {
        // Exceptions from the config lookup, the JSON reads or the plugin init are printed and
        // swallowed here, and callBack is not invoked on any path.
        try {
            ZGSDKConfig sdkConfig = ZGBaseConfigHelper.getInstance().getSDKConfig();
            // With no config or no alias table, nothing is initialized and the method returns
            // without a callback.
            if (sdkConfig == null || sdkConfig.getAdsIdAlias() == null) {
                return;
            }
            boolean isInit = false;
            SparseArray<String> adsIdAlias = sdkConfig.getAdsIdAlias();
            // keyAt(i) is the ads id, used as the string key into initJson, and the value is the
            // plugin name. Example: an alias table {3:"x", 7:"y"} with initJson holding only "7"
            // skips ads id 3 and tries plugin "y".
            for (int i = 0; i < adsIdAlias.size(); i++) {
                String sName = adsIdAlias.get(adsIdAlias.keyAt(i));
                if (!TextUtils.isEmpty(sName)) {
                    JSONObject init = initJson.optJSONObject(String.valueOf(adsIdAlias.keyAt(i)));
                    if (init == null) {
                        continue;
                    }
                    String splashId = init.optString(AdsConstant.SPLASH_ID);
                    String nativeSplashId = init.optString(AdsConstant.NATIVE_SPLASH_ID);
                    String nativeSplashIdV2 = init.optString("nativeSplashIdV2");
                    // isInit lets only the first alias, in table order, whose init block has a
                    // splash id, a native splash id or a nativeSplashIdV2 be initialized. Later
                    // aliases are skipped even if they are configured.
                    if ((!TextUtils.isEmpty(splashId) || !TextUtils.isEmpty(nativeSplashId) || !TextUtils.isEmpty(nativeSplashIdV2)) && !isInit) {
                        // This plugin callback only logs the message, so nothing from initAd
                        // reaches the caller.
                        IAdPluginCallBack callback = new IAdPluginCallBack() {
                            @Override
                            public void onFinish(int adEventCode, String msg, JSONObject extraJson) {
                                ZGLog.e("jitao", msg);
                            }
                        };
                        AdsDispatcher dispatcher = new AdsDispatcher(sName);
                        dispatcher.initAd(context, init, callback);
                        isInit = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测广告状态,是否有缓存
     *
     * @param context
     * @param gameExtra
     * @param callBack
     */
    public void checkAdState(Context context, final JSONObject gameExtra, final IAdCallBack callBack) {
        // Fails at once with result 2 and adType 0 when the base info names no ads plugin.
        String adsPlugin = ZGBaseConfigHelper.getInstance().getBaseInfo().getAdsPlugin();
        if (TextUtils.isEmpty(adsPlugin)) {
            ZGLog.e("jitao", "没有带广告插件");
            callBack.onFinish(2, 0, gameExtra, "没有带广告插件");
            return;
        }

        final String placementId = gameExtra.optString("placementId");
        final String appAdTypes = gameExtra.optString("appAdTypes");
        // Both fields are required. An absent key reads as an empty string through optString, so
        // either one missing fails here with the same message.
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(appAdTypes)) {
            callBack.onFinish(2, 0, gameExtra, "placementId is null");
            return;
        }
        // appAdTypes is a dot-separated list of type numbers, so "1.3" splits into ["1","3"].
        // dayLimit stays true only if no entry is 1, 5, 6 or 7. With "1.3" it becomes false; with
        // "2.3" it stays true.
        String[] split = appAdTypes.split("\\.");
        boolean dayLimit = true;
        for (int i = 0; i < split.length; i++) {
            String key = split[i];
            if ("1".equals(key) || "5".equals(key) || "6".equals(key) || "7".equals(key)) {
                dayLimit = false;
            }
        }
        //检测是否支持的广告类型
        boolean isSupport = false;
        // cacheList gathers every ad type that any aliased plugin reports as cached, without
        // duplicates.
        Vector<Integer> cacheList = new Vector<>();
        ZGSDKConfig sdkConfig = ZGBaseConfigHelper.getInstance().getSDKConfig();
        if (sdkConfig != null && sdkConfig.getAdsIdAlias() != null) {
            JSONObject adsCacheJson = new JSONObject();
            SparseArray<String> adsIdAlias = sdkConfig.getAdsIdAlias();
            for (int i = 0; i < adsIdAlias.size(); i++) {
                String sName = adsIdAlias.get(adsIdAlias.keyAt(i));
                if (!TextUtils.isEmpty(sName)) {
                    AdsDispatcher dispatcher = new AdsDispatcher(sName);
                    // Each plugin's cache vector is turned into JSON through its toString, for
                    // example "[2, 4]", and stored under the ads id. A JSONException is caught and
                    // ignored, so that plugin is left out.
                    Vector<Integer> adsCache = dispatcher.getAdsCache();
                    if (adsCache != null && adsCache.size() > 0) {
                        try {
                            adsCacheJson.put(String.valueOf(adsIdAlias.keyAt(i)), new JSONArray(adsCache.toString()));
                        } catch (JSONException e) {
                        }
                    }
                }
            }
            if (adsCacheJson != null) {
                try {
                    // Merges all the plugins' arrays into cacheList. Example:
                    // {"3":[2,4],"7":[4,5]} gives [2,4,5]. A JSON error stops the merge partway
                    // and is only printed.
                    Iterator<String> iterator = adsCacheJson.keys();
                    while (iterator.hasNext()) {
                        String adKey = iterator.next();
                        JSONArray array = adsCacheJson.getJSONArray(adKey);
                        if (array != null && array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                if (!cacheList.contains(array.getInt(j))) {
                                    cacheList.add(array.getInt(j));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // isSupport becomes true if at least one requested type is in cacheList. Example: "2.3"
        // against [2,4,5] matches 2. Integer.valueOf throws NumberFormatException on a non-numeric
        // or empty entry such as the middle of "1..3", and this method does not catch it. When no
        // plugin has anything cached, the request always fails as unsupported.
        if (cacheList != null && cacheList.size() > 0) {
            for (int i = 0; i < split.length; i++) {
                if (cacheList.contains(Integer.valueOf(split[i]))) {
                    isSupport = true;
                }
            }
        }
        if (!isSupport) {
            ZGLog.e("jitao", "不支持请求的广告类型");
            callBack.onFinish(2, 0, gameExtra, "不支持请求的广告类型");
            return;
        } else {
            ZGLog.e("jitao", "支持请求的广告类型");
        }

        // A null "gameId" value becomes the string "null" through String.valueOf, and that string
        // is then used as the game key.
        final String gameId = String.valueOf(ZGSDKForLannoRia.getAppExtInfo().get("gameId"));
        // A game flagged earlier by a server answer with adFlag 0 is refused with "day limit".
        // This happens only while dayLimit is still true, that is when none of the requested types
        // is 1, 5, 6 or 7.
        if (adFlagByGame.contains(gameId) && dayLimit) {
            callBack.onFinish(2, 0, gameExtra, "day limit");
            return;
        }


        // The old flow is chosen by the presence of placementSubId, whatever its value. displayAd
        // and removeAd use the same test.
        boolean isOldVer = gameExtra.has("placementSubId");

        if (isOldVer) {
            /** 老接口，已停止维护，2018年11月30日后该接口删除 **/
            ZGLog.e("ad_info", "老接口，已停止维护，2018年11月30日后该接口删除");

            oldAdState(gameExtra, callBack, placementId);
        } else {
            // These game values are captured now so they can be stored with the ad and reported
            // when it is displayed.
            final String appExtra = gameExtra.optString("appExtra");
            final String extraInfo = gameExtra.optString("extraInfo");

            RequestApi requestApi = new RequestApi();

            // Asks the server for the ad to use, passing "3" and isOldVer, which is false on this
            // branch. The result reaches callBack only from inside this request callback.
            requestApi.getAdsInfoReq(gameExtra, "3", new IRequestCallback() {
                @Override
                public <T> void onFinished(T info, JSONObject jsonObject) {
                    int ret = jsonObject.optInt("ret");
                    // Only ret 1 counts as an answer. Any other value, including a missing ret
                    // that optInt reads as 0, ends with result 2 and the full response text.
                    if (ret == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            callBack.onFinish(2, 0, gameExtra, "data is null");
                            return;
                        }
                        int adsId = data.optInt("adsId");
                        int adType = data.optInt("adType");
                        // adFlag defaults to 1 when absent. A value of 0 adds the game to
                        // adFlagByGame once, and this class never removes it, so later checks
                        // without types 1, 5, 6 or 7 get "day limit".
                        int adFlag = data.optInt("adFlag", 1);
                        if (adFlag == 0 && !adFlagByGame.contains(gameId)) {
                            adFlagByGame.add(gameId);
                        }
                        // The server's callbackExtra is written into the game's own gameExtra
                        // object, which is the object handed back in every callback below.
                        JSONObject callbackExtra = data.optJSONObject("callbackExtra");
                        if (callbackExtra != null) {
                            try {
                                gameExtra.put("callbackExtra", callbackExtra);
                            } catch (JSONException e) {
                            }
                        }
                        String serialNum = data.optString("serialNum");

                        ZGSDKConfig sdkConfig = ZGBaseConfigHelper.getInstance().getSDKConfig();
                        // Maps the server's adsId back to the plugin name from the alias table. An
                        // adsId with no alias gives an empty name and is rejected below.
                        String adsName = sdkConfig.getAdsName(adsId);

                        // For the native icon JSON type, the plugin's native style is written into
                        // gameExtra as nativeAdStyle, so the game can read it in the success
                        // callback.
                        if (adType == AdsConstant.AD_TYPE_NATIVE_ICON_JSON) {
                            AdsDispatcher dispatcher = new AdsDispatcher(adsName);
                            int style = dispatcher.getNativeAdStyle();
                            try {
                                gameExtra.put("nativeAdStyle", style);
                            } catch (JSONException e) {
                            }

                        }
                        if (TextUtils.isEmpty(adsName)) {
                            callBack.onFinish(2, 0, gameExtra, adsId + "not found");
                            return;
                        }

                        // The entry keeps the server's serialNum and the game's appExtra and
                        // extraInfo, so displayAd can report them without another request.
                        ZGAdInfo adInfo = new ZGAdInfo(adsId, adType, adsName, serialNum, appExtra, extraInfo);

                        // Stored under placementId. displayAd, removeAd and registerAdEvent all
                        // find the ad through this key.
                        AdUtils.addAdInfo(placementId, adInfo);

                        // Success returns result 1 with the server's adType, and the ad is ready
                        // to be shown by displayAd.
                        callBack.onFinish(1, adType, gameExtra, "success");
                    } else {
                        callBack.onFinish(2, 0, gameExtra, "not get ad:" + jsonObject);
                    }
                }

                @Override
                public void onError(String errMsg) {
                    callBack.onFinish(2, 0, gameExtra, "error:" + errMsg);
                }
            }, isOldVer);
        }


    }

    /**
     * 请求广告类型,show
     */
    public void displayAd(Context context, final JSONObject gameExtra, final IAdCallBack callBack) {
        // placementId is the key that links this call to the entry stored by checkAdState.
        final String placementId = gameExtra.optString("placementId");
        if (TextUtils.isEmpty(placementId)) {
            callBack.onFinish(2, 0, gameExtra, "placementId is null");
            return;
        }

        final String gameId = String.valueOf(ZGSDKForLannoRia.getAppExtInfo().get("gameId"));

        boolean isOldVer = gameExtra.has("placementSubId");

        if (isOldVer) {
            ZGLog.e("ad_info", "老接口，已停止维护，2018年11月30日后该接口删除");
            // The old flow casts context to Activity, so a plain Context here throws
            // ClassCastException.
            oldDisplayAd((Activity) context, gameExtra, callBack, placementId);
        } else {
            // removeAdInfo takes the entry out, so one checkAdState answer can be shown only once.
            // A second displayAd without a new check fails with "135 cache obj not found", except
            // for the types put back below.
            final ZGAdInfo adInfo = AdUtils.removeAdInfo(placementId);
            if (adInfo == null) {
                callBack.onFinish(2, 0, gameExtra, "135 cache obj not found");
                return;
            }

            final int adType = adInfo.getAdType();

            // reportBean is shared with the plugin callback below and changed on every event. Each
            // event report therefore also carries the ui type and extra fields set by earlier
            // events.
            final AdReportBean reportBean = new AdReportBean();
            reportBean.setAdType(adType);
            reportBean.setPlacementId(placementId);
            reportBean.setAdsId(adInfo.getAdsId());
            reportBean.setSerialNum(adInfo.getSerialNum());
            reportBean.setAppExtra(adInfo.getAppExtra());
            reportBean.setExtraInfo(adInfo.getExtraInfo());
            reportBean.setMsg("调用广告");
            Map<String, Object> pluginMap = new HashMap<>();
            // Plugin report values arrive through pluginMap, and only adAppId and thirdPlacementId
            // are copied into the bean.
            addPluginReport(adType, pluginMap, adInfo.getAdsName());
            Object adAppId = pluginMap.get("adAppId");
            if(adAppId != null){
                reportBean.setAdAppId(String.valueOf(adAppId));
            }
            Object thirdPlacementId = pluginMap.get("thirdPlacementId");
            if(thirdPlacementId != null){
                reportBean.setThirdPlacementId(String.valueOf(thirdPlacementId));
            }
            Map<String, Object> map = new HashMap<>();
            map.put("gameId", gameId);
            // The first report, with sub-event SE_AD_AD and msg "调用广告", goes out before the plugin
            // is asked to show anything.
            ReportManager.getInstance().eventReport(AdsConstant.AD_REPORT_MAIN_EVENT, AdsConstant.SE_AD_AD, reportBean.build());

            // these ad types stay cached after being shown
            if (adType == AdsConstant.AD_TYPE_BANNER || adType == AdsConstant.AD_TYPE_ICON || adType == AdsConstant.AD_TYPE_NATIVE_ICON || adType == AdsConstant.AD_TYPE_NATIVE_ICON_JSON) {
                // Putting the same entry back lets removeAd and registerAdEvent still find these
                // types by placementId after they are shown.
                AdUtils.addAdInfo(placementId, adInfo);
            }

            // The game is told at once with adEventCode 0 and "ad invoke", before the plugin
            // starts. A JSON error skips this callback without any trace.
            try {
                JSONObject callBackJson = new JSONObject();

                callBackJson.putOpt("adEventCode", 0);
                callBackJson.put("msg", "ad invoke");
                callBackJson.put("adsName", adInfo.getAdsName());
                callBackJson.put("serialNum", adInfo.getSerialNum());

                callBack.onFinish(1, adType, gameExtra, callBackJson);
            } catch (Exception e) {
            }

            // The plugin name decides which dispatcher shows the ad, and context must be an
            // Activity for the cast to succeed.
            AdsDispatcher dispatcher = new AdsDispatcher(adInfo.getAdsName());
            dispatcher.displayAd((Activity) context, adType, gameExtra, new IAdPluginCallBack() {
                @Override
                public void onFinish(int adEventCode, String msg, JSONObject extraJson) {
                    ZGLog.e("ZGAdSdk", Arrays.asList(adEventCode, msg, extraJson).toString());
                    // A non-empty plugin message is passed through AdUtils.isFixMsg before it is
                    // reported or forwarded.
                    if (!AdUtils.isEmpty(msg)) {
                        msg = AdUtils.isFixMsg(msg);
                    }
                    // The plugin's msg is set first. Each case below replaces it with a default
                    // text only when it is empty.
                    reportBean.setMsg(msg);

                    int subEventCode;

                    // Plugin codes 0 to 6 map one-to-one to report sub-events. Example: code 4
                    // reports SE_AD_CLICK and, if no msg was given, "点击广告".
                    switch (adEventCode) {
                        case 0:
                            subEventCode = AdsConstant.SE_AD_READY;
                            if(AdUtils.isEmpty(msg)) {
                                reportBean.setMsg("广告准备完成");
                            }
                            break;

                        case 1:
                            subEventCode = AdsConstant.SE_AD_START_SHOW;
                            // A nonzero adUiType from the show event is kept on the bean, so the
                            // reports of later events carry it too.
                            if(extraJson != null && extraJson.optInt("adUiType") != 0){
                                reportBean.setUiType(extraJson.optInt("adUiType"));
                            }
                            if(AdUtils.isEmpty(msg)) {
                                reportBean.setMsg("显示广告");
                            }
                            break;

                        case 2:
                            subEventCode = AdsConstant.SE_AD_CANCEL;
                            if(AdUtils.isEmpty(msg)) {
                                reportBean.setMsg("显示取消");
                            }
                            break;

                        case 3:
                            subEventCode = AdsConstant.SE_AD_FINISH;
                            if(AdUtils.isEmpty(msg)) {
                                reportBean.setMsg("广告关闭");
                            }
                            break;
                        case 4:
                            subEventCode = AdsConstant.SE_AD_CLICK;
                            if(AdUtils.isEmpty(msg)) {
                                reportBean.setMsg("点击广告");
                            }
                            break;
                        case 5:
                            subEventCode = AdsConstant.SE_AD_PLAYING;
                            if(AdUtils.isEmpty(msg)) {
                                reportBean.setMsg("广告播放中");
                            }
                            break;
                        case 6:
                            subEventCode = AdsConstant.SE_AD_ERROR;
                            if(AdUtils.isEmpty(msg)) {
                                reportBean.setMsg("广告异常");
                            }
                            break;
                        default:
                            // An unknown code such as 12 is reported with 12 itself as the
                            // sub-event. It is then rewritten to 6 for the server report and the
                            // game callback.
                            subEventCode = adEventCode;
                            if (!AdUtils.isEmpty(msg)) {
                                reportBean.setMsg(msg);
                            }
                            // unknown codes are passed on as an ad error
                            adEventCode = 6;
                            break;
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put("gameId", gameId);
                    // subAds, mediaId and adMaterial are copied only when present and non-empty.
                    // Values from an earlier event therefore stay in the bean when a later event
                    // leaves them out.
                    if(extraJson != null && !TextUtils.isEmpty(extraJson.optString("subAds"))) {
                        reportBean.setSubAds(extraJson.optString("subAds"));
                    }
                    if(extraJson != null && !TextUtils.isEmpty(extraJson.optString("mediaId"))) {
                        reportBean.setMediaId(extraJson.optString("mediaId"));
                    }
                    if(extraJson != null && !TextUtils.isEmpty(extraJson.optString("adMaterial"))) {
                        reportBean.setThirdMaterialData(extraJson.optString("adMaterial"));
                    }

                    ReportManager.getInstance().eventReport(AdsConstant.AD_REPORT_MAIN_EVENT, subEventCode, reportBean.build());
                    // Only codes 2, 3, 4 and 6, checked after the rewrite, are also sent to the
                    // server. They go with "-1" as the sub id and false for the old-version flag.
                    if (adEventCode == 2
                            || adEventCode == 4
                            || adEventCode == 3
                            || adEventCode == 6) {
                        RequestApi requestApi = new RequestApi();
                        requestApi.adsReport(adEventCode, msg, adType, adInfo.getAdsId(), adInfo.getAdsName(),
                                adInfo.getSerialNum(), placementId, "-1", gameId,false);
                    }

                    // The plugin's extraJson, or a new object if it gave none, is filled in place
                    // and passed to the game.
                    if (extraJson == null) {
                        extraJson = new JSONObject();
                    }
                    try {
                        extraJson.putOpt("adEventCode", adEventCode);
                        extraJson.put("msg", msg);
                        extraJson.put("adsName", adInfo.getAdsName());
                        extraJson.put("serialNum", adInfo.getSerialNum());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ZGLog.e("ZGAdSdk", Arrays.asList(adEventCode, isShow, extraJson).toString());
                    // the show event is forwarded only once, the ready event never
                    if ((adEventCode != 1 || !isShow) && adEventCode != 0) {
                        // Example: the events 0, 1, 5, 1, 3 forward only 1, 5 and 3. The ready
                        // event is never passed on, and the second 1 is dropped because isShow is
                        // already true. Since isShow stays true, the show event of a later ad is
                        // also dropped.
                        if (adEventCode == 1) {
                            isShow = true;
                        }
                        ZGLog.e("ZGAdSdk", "callback");
                        callBack.onFinish(1, adType, gameExtra, extraJson);
                    }
                }
            });
        }
    }

    /**
     * Fills map with report values from the plugin named adName and, for the given adType, from
     * its sub-plugin. An empty name leaves map unchanged, so callers find no adAppId or
     * thirdPlacementId.
     */
    private void addPluginReport(int adType, Map<String, Object> map, String adName) {
        if(!TextUtils.isEmpty(adName)) {
            AdsDispatcher dispatcher = new AdsDispatcher(adName);
            dispatcher.appendReportParam(map);
            dispatcher.appendSubPluginParam(adType, map);
        }
    }

    /**
     * 移除广告
     */
    public void removeAd(Context context, final JSONObject extra, IAdCallBack callBack) {
        // The same gameId lookup as in displayAd, so a null value becomes "null" here too.
        final String placementId = extra.optString("placementId");
        final String gameId = String.valueOf(ZGSDKForLannoRia.getAppExtInfo().get("gameId"));

        // getAdInfo reads without removing. When no entry exists, nothing happens and callBack is
        // not called. This is the case after displayAd has taken an ad of a type it does not put
        // back.
        final ZGAdInfo adInfo = AdUtils.getAdInfo(placementId);
        if (adInfo != null) {
            AdsDispatcher dispatcher = new AdsDispatcher(adInfo.getAdsName());
            dispatcher.removeAd((Activity) context, adInfo.getAdType(), extra, new IAdPluginCallBack() {
                @Override
                public void onFinish(int adEventCode, String msg, JSONObject extraJson) {
                    ZGLog.e("ZGAdSdk", Arrays.asList("remove", adEventCode, msg, extraJson).toString());
                    // The entry is removed whatever code the plugin returns, so a second removeAd
                    // for the same placement finds nothing.
                    AdUtils.removeAdInfo(placementId);
                    if (!AdUtils.isEmpty(msg)) {
                        msg = AdUtils.isFixMsg(msg);
                    }
                    final AdReportBean reportBean = new AdReportBean();
                    reportBean.setAdType(adInfo.getAdType());
                    reportBean.setPlacementId(placementId);
                    reportBean.setAdsId(adInfo.getAdsId());
                    reportBean.setSerialNum(adInfo.getSerialNum());
                    reportBean.setAppExtra(adInfo.getAppExtra());
                    reportBean.setExtraInfo(adInfo.getExtraInfo());
                    reportBean.setMsg(msg);
                    Map<String, Object> pluginMap = new HashMap<>();
                    addPluginReport(adInfo.getAdType(), pluginMap, adInfo.getAdsName());
                    Object adAppId = pluginMap.get("adAppId");
                    if(adAppId != null){
                        reportBean.setAdAppId(String.valueOf(adAppId));
                    }
                    Object thirdPlacementId = pluginMap.get("thirdPlacementId");
                    if(thirdPlacementId != null){
                        reportBean.setThirdPlacementId(String.valueOf(thirdPlacementId));
                    }
                    // Only plugin code 16 becomes 3. Any other code, including 3 itself, becomes
                    // 6. The report sub-event is SE_AD_FINISH in both cases.
                    switch (adEventCode) {
                        case 16:
                            adEventCode = 3;
                            if(AdUtils.isEmpty(msg)) {
                                reportBean.setMsg("广告关闭");
                            }
                            break;

                        default:
                            // any other code is passed on as an ad error
                            adEventCode = 6;
                            break;
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put("gameId", gameId);
                    if(extraJson != null && !TextUtils.isEmpty(extraJson.optString("subAds"))) {
                        reportBean.setSubAds(extraJson.optString("subAds"));
                    }
                    if(extraJson != null && !TextUtils.isEmpty(extraJson.optString("mediaId"))) {
                        reportBean.setMediaId(extraJson.optString("mediaId"));
                    }

                    ReportManager.getInstance().eventReport(AdsConstant.AD_REPORT_MAIN_EVENT, AdsConstant.SE_AD_FINISH, reportBean.build());
                    // The old-version flag is taken from this call's extra and sent with an empty
                    // sub id. Every removal is reported to the server, unlike displayAd, which
                    // reports only some codes.
                    boolean isOldVer = extra.has("placementSubId");
                    RequestApi requestApi = new RequestApi();
                    requestApi.adsReport(adEventCode, msg, adInfo.getAdType(), adInfo.getAdsId(), adInfo.getAdsName(),
                            adInfo.getSerialNum(), placementId, "", gameId,isOldVer);
                    if (extraJson == null) {
                        extraJson = new JSONObject();
                    }
                    try {
                        extraJson.putOpt("adEventCode", adEventCode);
                        extraJson.put("msg", msg);
                        extraJson.put("adsName", adInfo.getAdsName());
                        extraJson.put("serialNum", adInfo.getSerialNum());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The game receives the original extra, not a copy.
                    callBack.onFinish(1, adInfo.getAdType(), extra, extraJson);
                }
            });
        }
    }

    /**
     * Suffix that keeps the old flow's state entry apart from the display entry. For example,
     * placement "p1" keeps its state under "p1_ad_state".
     */
    public static final String AD_STATE = "_ad_state";

    /**
     * 已收到 adFlag 为 0 的游戏 id
     */
    public static ArrayList<String> adFlagByGame = new ArrayList<>();

    /**
     * Answers from the stored state entry when one exists, without calling the server. Only
     * oldDisplayAd removes that entry, so repeated checks reuse the same adsId and adType.
     */
    private void oldAdState(final JSONObject gameExtra, final IAdCallBack callBack, final String placementId) {

        if (AdUtils.containsAdInfo(placementId + AD_STATE)) {
            ZGAdInfo adInfo = AdUtils.getAdInfo(placementId + AD_STATE);
            checkThirdAdCacheState(adInfo, callBack, gameExtra);
            return;
        }

        RequestApi requestApi = new RequestApi();

        requestApi.getAdsReadyReq(gameExtra, new IRequestCallback() {
            @Override
            public <T> void onFinished(T info, JSONObject jsonObject) {
                int ret = jsonObject.optInt("ret");
                if (ret == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        // remainTime records when a failure happened and is reset to 0 on success.
                        AdUtils.remainTime = System.currentTimeMillis();
                        callBack.onFinish(2, 0, gameExtra, "data is null");
                        return;
                    }

                    // A valid answer clears remainTime before anything else is read from data.
                    AdUtils.remainTime = 0;
                    int adsId = data.optInt("adsId");
                    int adType = data.optInt("adType");
                    // readyNum is kept on the state entry so oldDisplayAd can send it with its own
                    // request.
                    String readyNum = data.optString("readyNum");

                    ZGSDKConfig sdkConfig = ZGBaseConfigHelper.getInstance().getSDKConfig();
                    String adsName = sdkConfig.getAdsName(adsId);

                    // An ads id with no plugin is answered as no ad.
                    if (!TextUtils.isEmpty(adsName)) {
                        // Uses the short constructor, so this entry has no serialNum, appExtra or
                        // extraInfo. Only the type, name and readyNum matter for the state check.
                        ZGAdInfo adInfo = new ZGAdInfo(adsId, adType, adsName);
                        adInfo.setReadyNum(readyNum);
                        AdUtils.addAdInfo(placementId + AD_STATE, adInfo);
                        // Even a fresh server answer ends with the plugin cache check, so the
                        // result depends on whether the plugin already holds this adType.
                        checkThirdAdCacheState(adInfo, callBack, gameExtra);
                    } else {
                        callBack.onFinish(2, 0, gameExtra, "not get ad");
                    }
                } else {
                    AdUtils.remainTime = System.currentTimeMillis();
                    callBack.onFinish(2, 0, gameExtra, "not get ad");
                    return;
                }
            }

            @Override
            public void onError(String errMsg) {
                // A transport error passes errMsg on as it is, and remainTime is left unchanged.
                callBack.onFinish(2, 0, gameExtra, errMsg);
            }
        });

    }

    private void oldDisplayAd(final Activity context, final JSONObject gameExtra, final IAdCallBack callBack, final String placementId) {
        // placementSubId and appExtra are read before the request so that every report of this
        // display carries them.
        final String placementSubId = gameExtra.optString("placementSubId");
        final String appExtra = gameExtra.optString("appExtra");
        final String gameId = String.valueOf(ZGSDKForLannoRia.getAppExtInfo().get("gameId"));

        // pass the readyNum saved by the state check on to the request
        if (AdUtils.containsAdInfo(placementId + AD_STATE)) {
            // Consuming the state entry means the next oldAdState asks the server again.
            ZGAdInfo adInfo = AdUtils.removeAdInfo(placementId + AD_STATE);
            if (adInfo != null) {
                try {
                    if (!TextUtils.isEmpty(adInfo.getReadyNum())) {
                        gameExtra.putOpt("readyNum", adInfo.getReadyNum());
                    }
                } catch (JSONException e) {
                }
            }
        }

        RequestApi requestApi = new RequestApi();
        // The server is asked again with a null type argument and the old flag true. The adsId and
        // adType shown come from this answer, and the state entry only supplies readyNum.
        requestApi.getAdsInfoReq(gameExtra, null, new IRequestCallback() {
            @Override
            public <T> void onFinished(T info, JSONObject jsonObject) {
                int ret = jsonObject.optInt("ret");
                if (ret == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        callBack.onFinish(2, 0, gameExtra, "data is null");
                        return;
                    }
                    int adsId = data.optInt("adsId");
                    int adType = data.optInt("adType");
                    String serialNum = data.optString("serialNum");

                    ZGSDKConfig sdkConfig = ZGBaseConfigHelper.getInstance().getSDKConfig();
                    String adsName = sdkConfig.getAdsName(adsId);
                    // An unknown adsId is answered as no ad.
                    if (TextUtils.isEmpty(adsName)) {
                        callBack.onFinish(2, 0, gameExtra, "not get ad");
                        return;
                    }

                    // Unlike displayAd, the bean is built from this fresh answer and is given the
                    // placementSubId. It is shared with the plugin callback below in the same way.
                    final AdReportBean reportBean = new AdReportBean();
                    reportBean.setAdType(adType);
                    reportBean.setPlacementId(placementId);
                    reportBean.setPlacementSubId(placementSubId);
                    reportBean.setAdsId(adsId);
                    reportBean.setSerialNum(serialNum);
                    reportBean.setAppExtra(appExtra);
                    reportBean.setMsg("调用广告");
                    Map<String, Object> pluginMap = new HashMap<>();
                    addPluginReport(adType, pluginMap, adsName);
                    Object adAppId = pluginMap.get("adAppId");
                    if(adAppId != null){
                        reportBean.setAdAppId(String.valueOf(adAppId));
                    }
                    Object thirdPlacementId = pluginMap.get("thirdPlacementId");
                    if(thirdPlacementId != null){
                        reportBean.setThirdPlacementId(String.valueOf(thirdPlacementId));
                    }
                    ReportManager.getInstance().eventReport(AdsConstant.AD_REPORT_MAIN_EVENT, AdsConstant.SE_AD_AD, reportBean.build());

                    // Unlike displayAd, AD_TYPE_NATIVE_ICON_JSON is not in this list, so that type
                    // is not stored for a later removeAd or registerAdEvent.
                    if (adType == AdsConstant.AD_TYPE_BANNER || adType == AdsConstant.AD_TYPE_ICON || adType == AdsConstant.AD_TYPE_NATIVE_ICON) {
                        // Built fresh with the short constructor plus serialNum, so a later
                        // removeAd reports no appExtra or extraInfo for it.
                        ZGAdInfo adInfo = new ZGAdInfo(adsId, adType, adsName);
                        adInfo.setSerialNum(serialNum);
                        AdUtils.addAdInfo(placementId, adInfo);
                    }

                    // As in displayAd, the game gets adEventCode 0 and "ad invoke" before the
                    // plugin starts, with the server's adsName and serialNum.
                    try {
                        JSONObject callBackJson = new JSONObject();

                        callBackJson.putOpt("adEventCode", 0);
                        callBackJson.put("msg", "ad invoke");
                        callBackJson.put("adsName", adsName);
                        callBackJson.put("serialNum", serialNum);

                        callBack.onFinish(1, adType, gameExtra, callBackJson);
                    } catch (Exception e) {
                    }

                    AdsDispatcher dispatcher = new AdsDispatcher(adsName);
                    dispatcher.displayAd(context, adType, gameExtra, new IAdPluginCallBack() {
                        @Override
                        public void onFinish(int adEventCode, String msg, JSONObject extraJson) {
                            ZGLog.e("ZGAdSdk", Arrays.asList(adEventCode, msg, extraJson).toString());
                            if (!AdUtils.isEmpty(msg)) {
                                msg = AdUtils.isFixMsg(msg);
                            }
                            reportBean.setMsg(msg);

                            int subEventCode;

                            // Same code mapping as displayAd, except that a show event does not
                            // record adUiType and adMaterial is never copied in this flow.
                            switch (adEventCode) {
                                case 0:
                                    subEventCode = AdsConstant.SE_AD_READY;
                                    if(AdUtils.isEmpty(msg)) {
                                        reportBean.setMsg("广告准备完成");
                                    }
                                    break;

                                case 1:
                                    subEventCode = AdsConstant.SE_AD_START_SHOW;
                                    if(AdUtils.isEmpty(msg)) {
                                        reportBean.setMsg("显示广告");
                                    }
                                    break;

                                case 2:
                                    subEventCode = AdsConstant.SE_AD_CANCEL;
                                    if(AdUtils.isEmpty(msg)) {
                                        reportBean.setMsg("显示取消");
                                    }
                                    break;

                                case 3:
                                    subEventCode = AdsConstant.SE_AD_FINISH;
                                    if(AdUtils.isEmpty(msg)) {
                                        reportBean.setMsg("广告关闭");
                                    }
                                    break;
                                case 4:
                                    subEventCode = AdsConstant.SE_AD_CLICK;
                                    if(AdUtils.isEmpty(msg)) {
                                        reportBean.setMsg("点击广告");
                                    }
                                    break;
                                case 5:
                                    subEventCode = AdsConstant.SE_AD_PLAYING;
                                    if(AdUtils.isEmpty(msg)) {
                                        reportBean.setMsg("广告播放中");
                                    }
                                    break;
                                case 6:
                                    subEventCode = AdsConstant.SE_AD_ERROR;
                                    if(AdUtils.isEmpty(msg)) {
                                        reportBean.setMsg("广告异常");
                                    }
                                    break;
                                default:
                                    subEventCode = adEventCode;
                                    if (!AdUtils.isEmpty(msg)) {
                                        reportBean.setMsg(msg);
                                    }
                                    // unknown codes are passed on as an ad error
                                    adEventCode = 6;
                                    break;
                            }

                            if(extraJson != null && !TextUtils.isEmpty(extraJson.optString("subAds"))) {
                                reportBean.setSubAds(extraJson.optString("subAds"));
                            }
                            if(extraJson != null && !TextUtils.isEmpty(extraJson.optString("mediaId"))) {
                                reportBean.setMediaId(extraJson.optString("mediaId"));
                            }

                            ReportManager.getInstance().eventReport(AdsConstant.AD_REPORT_MAIN_EVENT, subEventCode, reportBean.build());
                            // Server reports here carry the real placementSubId and true for the
                            // old-version flag.
                            if (adEventCode == 2
                                    || adEventCode == 4
                                    || adEventCode == 3
                                    || adEventCode == 6) {
                                RequestApi requestApi = new RequestApi();
                                requestApi.adsReport(adEventCode, msg, adType, adsId, adsName, serialNum,
                                        placementId, placementSubId, gameId, true);
                            }

                            if (extraJson == null) {
                                extraJson = new JSONObject();
                            }

                            try {
                                extraJson.putOpt("adEventCode", adEventCode);
                                extraJson.put("msg", msg);
                                extraJson.put("adsName", adsName);
                                extraJson.put("serialNum", serialNum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // the show event is forwarded only once, the ready event never
                            if ((adEventCode != 1 || !isShow) && adEventCode != 0) {
                                // isShow is shared with displayAd, so a show in either flow stops
                                // later show events from being forwarded in both.
                                if (adEventCode == 1) {
                                    isShow = true;
                                }
                                callBack.onFinish(1, adType, gameExtra, extraJson);
                            }
                        }
                    });

                } else {
                    callBack.onFinish(2, 0, gameExtra, "not get ad");
                    return;
                }
            }

            @Override
            public void onError(String errMsg) {
                callBack.onFinish(2, 0, gameExtra, errMsg);
            }
        }, true);

    }

    /**
     * Returns result 1 if the plugin named in the entry has the entry's adType cached, otherwise
     * 2. Both results carry that adType and a null message.
     */
    private void checkThirdAdCacheState(ZGAdInfo adInfo, IAdCallBack callBack, JSONObject extra) {
        //第三方广告缓存判断
        AdsDispatcher dispatcher = new AdsDispatcher(adInfo.getAdsName());
        Vector<Integer> adsCache = dispatcher.getAdsCache();
        if (adsCache != null && adsCache.contains(adInfo.getAdType())) {
            callBack.onFinish(1, adInfo.getAdType(), extra, null);
        } else {
            callBack.onFinish(2, adInfo.getAdType(), extra, null);
        }
    }

    /**
     * 是否已关闭全部广告
     */
    public boolean isCloseAllAdvert(Context context) {
        // Reads a flag from private preferences. A null context, or a flag never written, gives
        // false. Nothing in this class writes the flag.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("sp_is_close_alladvert", Context.MODE_PRIVATE);
            return sp.getBoolean("is_close_alladvert", false);
        } else {
            return false;
        }
    }

    /**
     * Sends native icon events from the game to the plugin that showed the ad for placementId,
     * calling the plugin method by name.
     */
    public void registerAdEvent(Context context, JSONObject extra) {
        ZGLog.e("jitao", "action 172：" + extra);
        if (extra == null || TextUtils.isEmpty(extra.optString("placementId"))) {
            return;
        }
        int eventType = extra.optInt("eventType");
        // eventType 0, which is also what optInt gives when the key is absent, is ignored.
        if (eventType == 0) {
            return;
        }

        String placementId = extra.optString("placementId");
        // Only entries still stored are reached, which after a show means the types that displayAd
        // puts back.
        ZGAdInfo adInfo = AdUtils.getAdInfo(placementId);
        if (adInfo != null) {
            AdsDispatcher dispatcher = new AdsDispatcher(adInfo.getAdsName());
            // The parameter types are declared as Activity and JSONObject, while context is passed
            // as given. Event types other than 2 and 3, such as 1, match no case and do nothing.
            Class<?>[] ps = new Class[]{Activity.class, JSONObject.class};
            Object[] args = new Object[]{context, extra};
            switch (eventType) {
                case 2:
                    dispatcher.invoke("clickNativeIconAd", ps, args);
                    break;
                case 3:
                    dispatcher.invoke("removeNativeIconAd", ps, args);
                    break;
            }
        }
    }

}
