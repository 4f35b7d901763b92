/*
 * Builds the parameter maps, signatures and URLs that the SDK's HTTP requests carry, drawing on
 * the logged-in user, the base configuration, device and network details, and plugin SDKs reached
 * by reflection. getBodyParam is the main path: appendBaseParams fills in identity, device and
 * configuration fields, append3rdSDK lets location, push and analytics plugins add their own, and
 * appendAllSign then puts a zgSign hash over every entry. The append overloads merge user fields
 * from getUrlParam with that signed body and write each entry out as a query parameter. The only
 * shared state is the static ad-type JSON, built once on first use and reused afterwards.
 */
package com.lannoria.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.lannoria.common.utils.CUidTools;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.annotation.Keep;
import com.melrevo.location.LocationHelper;
import com.melrevo.log.ZGLog;
import com.melrevo.net.HttpParamBuilder;
import com.melrevo.net.INetworkListener;
import com.melrevo.net.MethodType;
import com.melrevo.net.NetworkManager;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class RequestUtils {

    public static final String KEY = "YOUR_SIGN_KEY";
    /**
     * Built lazily by append3rdAdSDK from the config's supported ad types and kept for the life of
     * the process, so later config changes are not reflected.
     */
    private static JSONObject sAdTypesJson;

    public static Map<String, Object> getUrlParam() {
        return getUrlParam(-1);
    }

    /**
     * User fields are added only when a user with a non-empty id is present. encType is added only
     * for 0, 1 or 2: getUrlParam() passes -1, which leaves it out, while getUrlParam(2) yields
     * encType=2.
     */
    public static Map<String, Object> getUrlParam(int encType) {
        HashMap<String, Object> map = new HashMap<>();
        ZGUserInfo userInfo = ZGSDK.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            map.put("loginExpireTime", userInfo.getExpireTime());
            map.put("token", userInfo.getToken());
            map.put("userId", userInfo.getUserId());
        }
        switch (encType) {
            case 0:
            case 1:
            case 2:
                map.put("encType", encType);
                break;
            default:

                break;
        }
        return map;
    }

    /**
     * Returns null when nobody is logged in, so builders that take this as their private key get
     * null in that case.
     */
    public static String getSignKey() {
        ZGUserInfo userInfo = ZGSDK.getInstance().getUserInfo();
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) ? userInfo.getSignKey() : null;
    }

    public static Map<String, Object> getHeadersParam() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        return map;
    }

    /**
     * Mutates and returns the caller's map rather than a copy; a null argument is not handled.
     */
    public static Map<String, Object> getHeadersParam(HashMap<String, Object> param) {
        param.put("time", System.currentTimeMillis());
        return param;
    }

    /**
     * Order matters: the sign is computed after the base and plugin fields are added, so it covers
     * all of them, and any key put in afterwards is not covered. A null map is replaced by a new
     * one, which callers must take from the return value.
     */
    public static Map<String, Object>  getBodyParam(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        appendBaseParams(map);
        appendAllSign(map);

        return map;
    }

    /**
     * Fills the map in a fixed order so that later steps win on clashing keys: user fields, config
     * support lists, app extra info, the lyGameId copy, device fields, and finally the plugin
     * parameters.
     */
    public static Map<String, Object> appendBaseParams(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        ZGSDKBaseInfo baseInfo = ZGBaseConfigHelper.getInstance().getBaseInfo();
        ZGUserInfo userInfo = ZGSDK.getInstance().getUserInfo();
        Context ctx = ZGSDK.getInstance().getContext();
        // A present user object supplies userId even if its id is empty. Without a user, the id
        // saved under the default SDK's name in the ZGSaveUserInfo preferences is used, and userId
        // is left out when none is saved.
        if (userInfo != null) {
            map.put("userId", userInfo.getUserId());
            map.put("key", userInfo.getKey());
            map.put("time", userInfo.getTime());
        } else {
            String defaultSDK = ZGBaseConfigHelper
                    .getInstance()
                    .getBaseInfo()
                    .getSdkDefault();
            if (!TextUtils.isEmpty(defaultSDK)) {
                SharedPreferences userInfoPrefs = ctx.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE);
                String uid = userInfoPrefs.getString(defaultSDK, "");
                if (!TextUtils.isEmpty(uid)) {
                    map.put("userId", uid);
                }
            }
        }
        ZGSDKConfig config = ZGBaseConfigHelper.getInstance().getSDKConfig();
        if (config != null)  {
            map.put("supportType", config.getPayTypeSupport());
            map.put("supportAds", config.getAdsIdSupport());
        }
        // App extra info is merged through a copy so that gameId, chargeGameId and gameVersion
        // already set by the caller are kept. Every other extra-info key overwrites the caller's
        // value.
        Map<String, Object> tempMap = new HashMap<>();
        tempMap.putAll(ZGSDKForLannoRia.getAppExtInfo());
        Object map_gameId = map.get("gameId");
        if (map_gameId != null) {
            tempMap.remove("gameId");
        }
        Object map_chargeGameId = map.get("chargeGameId");
        if (map_chargeGameId != null) {
            tempMap.remove("chargeGameId");
        }
        Object o_gameVersion = map.get("gameVersion");
        if (o_gameVersion != null) {
            tempMap.remove("gameVersion");
        }
        map.putAll(tempMap);
        // lyGameId, when set by the caller or the extra info, replaces gameId; append(url,
        // lyGameId) relies on this.
        if (map.get("lyGameId") != null) {
            map.put("gameId", map.get("lyGameId"));
        }

        map.put("appId", ZGBaseConfigHelper.getInstance().getAppId());
        map.put("apkVersion", AndroidUtils.getApkVersion(ctx));
        map.put("sdkVersion", baseInfo.getSdkVersion());
        map.put("marketType", baseInfo.getMarketType());
        map.put("imei", AndroidUtils.getImei(ctx));
        map.put("imsi", AndroidUtils.getImsi(ctx));
        map.put("iccid", AndroidUtils.getIccid(ctx));
        map.put("carrier", AndroidUtils.getCarrier(ctx));
        map.put("carrierName", AndroidUtils.getCarrierName(ctx));
        map.put("networkCarrier", AndroidUtils.getNetWorkCarrier(ctx)
                + ":"
                + AndroidUtils.getNetWorkCarrierName(ctx));
        map.put("device", Build.MODEL);
        map.put("osInfo", Build.VERSION.RELEASE);
        map.put("mfr", Build.MANUFACTURER);
        map.put("dpi", getDisplayMetrics(ctx));
        map.put("network", AndroidUtils.getNetworkTypeName(ctx));
        map.put("networkSubtype", AndroidUtils.getNetworkSubtypeName(ctx));
        map.put("appName", AndroidUtils.getAppName(ctx));
        map.put("packName", ctx.getPackageName());
        map.put("guid", CUidTools.gccUid(ctx));
        map.put("zaid", CUidTools.androidId(ctx));
        map.put("atv", ZGBaseConfigHelper.getInstance().getBaseInfo().getATV());
        map.put("screenShape", AndroidUtils.getScreenShapeNew(ctx));

        map.put("realNameSwitch", ZGBaseConfigHelper.getInstance().getSDKSwitch().getmRealNameSwitch());
        map.put("zoaid", getOaid(ctx));
        if (config != null) {
            map.put("realNameVer", config.getRealNameVersion());
        }

        append3rdSDK(map);
        return map;
    }

    /**
     * Asks the plugin named zgmiid for the id by reflection, and turns a null or empty result into
     * an empty string so the map never holds null for zoaid.
     */
    private static String getOaid(Context ctx) {
        Class[] paramTypes = {Context.class};
        Object[] params = {ctx};
        String result = (String) ThirdSdkReflect.invoke("zgmiid", "getOaid", paramTypes, params);
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    private static String getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Gives width and height in pixels joined by an asterisk, for example 1080*1920.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Location parameters are always appended. The push plugin is called only when the config
     * names one, and it gets the same map to add its device token to.
     */
    private static void append3rdSDK(Map<String, Object> map) {
        LocationHelper.getInstance().appendQueryParameter(map);
        String pushSdkName = ZGBaseConfigHelper.getInstance().getBaseInfo().getPush();
        if (!TextUtils.isEmpty(pushSdkName)) {
            String funcName = "appendDeviceToken";
            Class[] paramTypes = {Map.class};
            Object[] params = {map};
            ThirdSdkReflect.invoke(pushSdkName, funcName, paramTypes, params);
        }
        appendAnalyticsSDK(map);
    }

    private static void appendAnalyticsSDK(Map<String, Object> map) {
        String analyticsName = ZGBaseConfigHelper.getInstance().getBaseInfo().getAnalyticsSdk();
        if (!TextUtils.isEmpty(analyticsName)) {
            // The config value is a comma-separated list, and each name gets its own reflective
            // call with the shared map. "a,b" yields two calls, and the names are not trimmed, so
            // "a, b" passes " b".
            String[] analyticsNames = analyticsName.split(",");
            if (analyticsNames.length > 0) {
                for (String name : analyticsNames) {
                    String funcName = "appendAnalyticsParam";
                    Class[] paramTypes = {Map.class};
                    Object[] params = {map};
                    ThirdSdkReflect.invoke(name, funcName, paramTypes, params);
                }
            }
        }
    }


    /**
     * Targets the proxy-list request and takes the URL, transport and encryption settings from its
     * RequestId. Each call rebuilds the headers, user fields and signed body, so the time values
     * and zgSign are fresh.
     */
    public static HttpParamBuilder getSocketHttpParamBuilder() {
        HttpParamBuilder builder = new HttpParamBuilder();
        RequestId rId = RequestId.GET_WPROXY_LIST;
        builder
                .setUri(rId.getUrl())
                .setMethodType(MethodType.POST)
                .setHttpType(rId.onlyHttp())
                .setEncrypt(rId.encrypt())
                .setPrivateKey(getSignKey())
                .setHeaders(getHeadersParam())
                .setUrlParams(getUrlParam())
                .setBodyParams(getBodyParam(null));
        return builder;
    }



    public static void appendAllSign(Map<String, Object> map) {
        // Any zgSign already in the map is hashed along with the other entries and then replaced.
        map.put("zgSign", generateCommonSign(map));
    }

    /**
     * Cell location entries overwrite keys of the same name in the map; a null result adds
     * nothing.
     */
    public static void appendGSMCellLocationInfo(Map<String, Object> map) {
        Map<String, Object> gsmLocationInfo = AndroidUtils.getGSMCellLocationInfo(ZGSDK
                .getInstance().getContext());
        if (gsmLocationInfo != null) {
            map.putAll(gsmLocationInfo);
        }
    }

    /**
     * Only when the config has an init SDK list does each listed plugin, and then ZGSMS, get the
     * map to add its query parameters; with no list, nothing at all is added. A null map is
     * replaced locally, and the caller does not see that map.
     */
    public static void append3rdPaySDK(Map<String, Object> params) {
        ArrayList<String> initList = ZGBaseConfigHelper.getInstance().getSDKConfig().getInitSdkList();
        if (initList != null) {
            if (params == null) {
                params = new HashMap<String, Object>();
            }
            String funcName = "appendQueryParameter";
            Class[] paramsType = new Class[] {Map.class};
            Object[] funcParams = new Object[]{params};
            for (int i = 0;i < initList.size();i++) {
                ThirdSdkDispatcher sdkProxy = new ThirdSdkDispatcher(initList.get(i));
                sdkProxy.invoke(funcName, paramsType, funcParams);
            }
            // 外部短信计费点KEY添加
            ThirdSdkDispatcher sdkProxy = new ThirdSdkDispatcher("ZGSMS");
            sdkProxy.invoke(funcName, paramsType, funcParams);
        }
    }


    public static void append3rdAdSDK(Map<String, Object> params) {
        // Returns without changes unless an ads plugin is configured, the config has an ads id
        // alias table and params is non-null.
        if (TextUtils.isEmpty(ZGBaseConfigHelper.getInstance().getBaseInfo().getAdsPlugin())) {
            return;
        }
        ZGSDKConfig config = ZGBaseConfigHelper.getInstance().getSDKConfig();
        if (config != null && config.getAdsIdAlias() != null) {
            if (params != null) {
                JSONObject jsonObject = new JSONObject();
                SparseArray<String> adsIdAlias = config.getAdsIdAlias();
                // For each alias id with a non-empty name, the dispatcher first adds its own
                // request parameters. Its cached ids are then stored under the alias id, for
                // example alias 3 with cache [7, 9] gives {"3":[7,9]}.
                for (int i = 0;i < adsIdAlias.size();i++) {
                    String sName = adsIdAlias.get(adsIdAlias.keyAt(i));
                    if (!TextUtils.isEmpty(sName)) {
                        AdsDispatcher dispatcher = new AdsDispatcher(sName);
                        dispatcher.appendReqParam(params);
                        Vector<Integer> adsCache = dispatcher.getAdsCache();
                        if (adsCache != null && adsCache.size() > 0) {
                            try {
                                // Vector.toString prints the elements as [7, 9], which JSONArray
                                // parses back into numbers. If parsing fails, that alias is
                                // skipped.
                                jsonObject.put(String.valueOf(adsIdAlias.keyAt(i)), new JSONArray(adsCache.toString()));
                            } catch (JSONException e) {
                            }
                        }
                    }
                }

                // adsCache is always set, as "{}" when no alias had cached ids.
                params.put("adsCache", jsonObject.toString());
                ZGLog.e("ad_info", jsonObject.toString());

                params.put("subAdsCache", AdUtils.getSubAdsCache());

                // Built only on the first call. An entry is kept only when its key is positive and
                // its array non-empty, so {2:[1,4], 0:[5]} becomes {"2":[1,4]}.
                if (sAdTypesJson == null) {
                    sAdTypesJson = new JSONObject();
                    HashMap<Integer, int[]> supportAdTypeMap = config.getSupportAdTypeMap();
                    for (Map.Entry<Integer, int[]> entry : supportAdTypeMap.entrySet()) {
                        int key = entry.getKey();
                        int[] value = entry.getValue();
                        if (key > 0 && value != null && value.length > 0) {
                            List adTypes = new ArrayList();
                            for (int type : value) {
                                adTypes.add(type);
                            }
                            try {
                                sAdTypesJson.put(String.valueOf(key), new JSONArray(adTypes.toString()));
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
                if (sAdTypesJson != null) {
                    params.put("adTypes", sAdTypesJson.toString());
                }
            }
        }
    }

    public static String getHostUrl(String path) {
        return String.format("http://%s/%s", ZGBaseConfigHelper.getInstance().getBaseInfo().getHost(), path);
    }
    public static String getUploadUrl(String path) {
        return String.format("http://%s/%s", ZGBaseConfigHelper.getInstance().getBaseInfo().getUploadHost(), path);
    }

    // MD5 over all keys and values concatenated in key order
    public static String generateCommonSign(Map<String, Object> parms) {
        // TreeMap sorts the keys, so the result does not depend on the caller's map order, and it
        // cannot hold null keys. Keys and values are run together with no separator and null
        // values count as empty, so {b=2, a=1} hashes "a1b2".
        Map<String,Object> map = new TreeMap<String, Object>(parms);
        StringBuffer sb = new StringBuffer();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            sb.append(key).append(CommonUtils.isNull(val) ? "" : val);
        }
        // Only the sorted copy is cleared; the caller's map keeps its entries.
        map.clear();
        return BaseUtils.md5Bytes(sb.toString().getBytes());
    }

    /**
     * Sends the body string as given, with encryption 0 and headers taken from the JSON object,
     * without adding the base parameters or a sign.
     */
    public static void addPostRequest(String uri, String body, JSONObject header, INetworkListener listener, int timeout) {
        HttpParamBuilder builder = new HttpParamBuilder();
        builder
                .setUri(uri)
                .setMethodType(MethodType.POST)
                .setHttpType(true)
                .setEncrypt(0)
                .setHeaders(JSONUtils.JSON2Map(header))
                .setStrBody(body)
                .setTimeoutMs(timeout)
                .setListener(listener);
        NetworkManager.getInstance().addStrReq(builder.getHttpParam());
    }

    /**
     * Same as addPostRequest but as a GET with no body, so any parameters must already be in the
     * uri.
     */
    public static void addGetRequest(String uri, JSONObject header, INetworkListener listener, int timeout) {
        HttpParamBuilder builder = new HttpParamBuilder();
        builder
                .setUri(uri)
                .setMethodType(MethodType.GET)
                .setHttpType(true)
                .setEncrypt(0)
                .setHeaders(JSONUtils.JSON2Map(header))
                .setTimeoutMs(timeout)
                .setListener(listener);
        NetworkManager.getInstance().addStrReq(builder.getHttpParam());
    }

    /**
     * Collects user fields, pay plugin fields and cell location into a new map, then signs it
     * through getBodyParam. Each entry becomes a query parameter through String.valueOf, with
     * values that CommonUtils.isNull flags written as empty.
     */
    public static String append(String url) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> urlParams = getUrlParam();
        if (urlParams != null && !urlParams.isEmpty()) {
            params.putAll(urlParams);
        }
        append3rdPaySDK(params);
        appendGSMCellLocationInfo(params);
        Map<String, Object> bodyParams = getBodyParam(params);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
            String value = String.valueOf(entry.getValue());
            String key = entry.getKey();
            builder.appendQueryParameter(key, CommonUtils.isNull(value) ? "" : value);
        }

        return builder.toString();
    }

    public static String append(String url, String lyGameId) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> urlParams = getUrlParam();
        if (urlParams != null && !urlParams.isEmpty()) {
            params.putAll(urlParams);
        }
        append3rdPaySDK(params);
        appendGSMCellLocationInfo(params);
        // Put in before signing so that appendBaseParams copies it into gameId and zgSign covers
        // both.
        params.put("lyGameId", lyGameId);
        Map<String, Object> bodyParams = getBodyParam(params);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
            String value = String.valueOf(entry.getValue());
            String key = entry.getKey();
            builder.appendQueryParameter(key, CommonUtils.isNull(value) ? "" : value);
        }

        return builder.toString();
    }

    /**
     * The caller's map, which may be null, is itself filled and signed, so it holds the base
     * fields and zgSign after the call.
     */
    public static String append(String url, Map<String, Object> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Map<String, Object> bodyParams = getBodyParam(params);
        for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
            String value = String.valueOf(entry.getValue());
            String key = entry.getKey();
            builder.appendQueryParameter(key, CommonUtils.isNull(value) ? "" : value);
        }
        return builder.toString();
    }

    public static String appendPayInfoToUrl(String uri, Map<String, Object> params, ZGPayInfo info) {
        if (params == null) {
            params = new HashMap<>();
        }
        Uri.Builder builder = Uri.parse(uri).buildUpon();

        // User fields overwrite caller entries of the same name before the pay body is built from
        // the result.
        Map<String, Object> urlParams = RequestUtils.getUrlParam();
        if (urlParams != null && !urlParams.isEmpty()) {
            params.putAll(urlParams);
        }
        Map<String, Object> bodyParams = new RequestApi().getPayBodyParam(params, info);
        for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
            String value = String.valueOf(entry.getValue());
            String key = entry.getKey();
            builder.appendQueryParameter(key, CommonUtils.isNull(value) ? "" : value);
        }
        return builder.toString();

    }

    /**
     * Returns the joined text without hashing it: every element is followed by sepChar and then
     * the key is added, so {"a","b"} with '&' and key k gives a&b&k.
     */
    public static String buildSign(String params[], char sepChar, String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0;i < params.length;i++) {
            sb.append(params[i]).append(sepChar);
        }
        sb.append(key);
        return sb.toString();
    }


    public static void appendChannelVerifyMsg(Map<String, Object> map) {
        if (map != null) {
                // The channel starts as the default SDK name. For ZEN_GAME it is replaced by
                // OPPOOFFLINE or VIVO when the pay strings contain them, with OPPOOFFLINE checked
                // first in each string.
                String channel = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
                if ("ZEN_GAME".equals(ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault())) {
                    String paySupport = ZGBaseConfigHelper.getInstance().getBaseInfo().getPaySupport();
                    String defaultPay = ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault();
                    if (!TextUtils.isEmpty(defaultPay)) {
                        if (defaultPay.contains("OPPOOFFLINE")) {
                            channel = "OPPOOFFLINE";
                        } else if (defaultPay.contains("VIVO")) {
                            channel = "VIVO";
                        }
                    }
                    // paySupport is checked after defaultPay, so it wins: defaultPay containing
                    // VIVO and paySupport containing OPPOOFFLINE gives OPPOOFFLINE.
                    if (!TextUtils.isEmpty(paySupport)) {
                        if (paySupport.contains("OPPOOFFLINE")) {
                            channel = "OPPOOFFLINE";
                        } else if (paySupport.contains("VIVO")) {
                            channel = "VIVO";
                        }
                    }
                }
                int support = new ThirdSdkDispatcher(channel).isSupportVerify();
                // Inverted flag: a plugin result of 1 gives isZGVerify 0, and any other result
                // gives 1.
                map.put("isZGVerify", support == 1 ? 0 : 1);

                String funcName = "appendQueryParameter";
                Class[] paramTypes = {Map.class};
                Object[] params = {map};
                // The same channel plugin then adds its own query parameters to the map.
                new ThirdSdkDispatcher(channel).invoke(funcName, paramTypes, params);
            }
    }

}
