/*
 * Base adapter for one ad network; it holds sub-plugins keyed by ad type in sPlugins and routes
 * calls to them. privateInit stores the init parameters and calls init. When init reports state
 * 14, the adapter is marked ready and each AdRootInherit sub-plugin is initialized on the main
 * thread, with the video one held back until Wi-Fi when videoCache is 1. displayAd and removeAd
 * check readiness and the activity, then pick the sub-plugin for the type on the main thread and
 * call its type-specific method, chosen by instanceof. Lifecycle calls fan out to every
 * sub-plugin, and the append methods copy ids from the stored init parameters into caller maps.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.melrevo.log.ZGLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONObject;

public class AdAdapter implements IAdPlugin, IActivityAd {
    public static final String TAG = "ads_info";
    /**
     * Read by getAdsId and used in log and error messages.
     */
    protected int mAdsId;
    /**
     * Set only when init reports state 14; until then displayAd answers every request with state
     * 15.
     */
    protected boolean mHasInit = false;

    /**
     * Ad types with preloaded content. initCacheList hands this reference to each sub-plugin, and
     * displayAd checks it before showing video.
     */
    protected Vector<Integer> mAdCacheList = new Vector<>();
    /**
     * One sub-plugin per ad type. Values that are not AdRootInherit are skipped by initialization
     * and by lifecycle forwarding.
     */
    protected Map<Integer, Object> sPlugins = new HashMap<>();

    /**
     * 初始化广告的参数
     */
    private JSONObject mAdsInitInfo;


    public int getAdsId() {
        return mAdsId;
    }

    @Override
    public void initApp(Application application) {
        // Runs initCacheList unconditionally, so only entries present in sPlugins at this moment
        // receive the vector. Entries added later miss it, because privateInit repeats the call
        // only if it hasn't run yet.
        initCacheList();
    }

    public void initAd(Activity activity, JSONObject adsInitInfo,
                       IAdPluginCallBack iAdPluginCallBack) {
    }


    /**
     * Keeps privateInit from repeating initCacheList after initApp has already run it.
     */
    private boolean isInitCache = false;

    public void privateInit(final Activity activity, final JSONObject adsInitInfo,
                            IAdPluginCallBack callBack) {
        if (!isInitCache){
            initCacheList();
        }

        if(adsInitInfo == null){
            // A null init info is reported as state 15 and init is never called, so mHasInit stays
            // false.
            callBack.onFinish(15, "adsInitInfo反射过程中丢失",null);
            return;
        }

        final IAdPluginCallBack initCallBack = new IAdPluginCallBack() {
            @Override
            public void onFinish(int state, String msg, JSONObject jsonObject) {
                // State 14 is taken as success. The flag is set before the caller hears the
                // result, so a displayAd issued from the caller's callback passes the mHasInit
                // check.
                if (state == 14) {
                    mHasInit = true;
                    ZGLog.e(TAG, mAdsId + "初始化成功");
                    AdUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            subPluginInit(activity, adsInitInfo);
                        }
                    });

                }
                // Every state, success or not, is passed on to the caller.
                callBack.onFinish(state, msg, jsonObject);
            }
        };

        // Stored before init so the append methods can read it even while initialization is still
        // pending.
        mAdsInitInfo = adsInitInfo;
        ZGLog.e(TAG, mAdsId + " 初始化参数:" + mAdsInitInfo);
        // The base init is empty and never calls back, so readiness depends on an override
        // reporting through initCallBack.
        init(activity, adsInitInfo, initCallBack);

    }

    private void initCacheList() {
        // Passes the adapter's mAdCacheList reference to each AdRootInherit sub-plugin through
        // setCacheList2.
        Set<Map.Entry<Integer, Object>> set = sPlugins.entrySet();
        Iterator<Map.Entry<Integer, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Object> entry = iterator.next();
            Object obj = entry.getValue();
            if (obj instanceof AdRootInherit) {
                Log.e(TAG, mAdsId + " - " + entry.getKey());
                ((AdRootInherit) obj).setCacheList2(mAdCacheList);
            }
        }
        isInitCache = true;
    }

    @Override
    public void init(Activity activity, JSONObject adsInitInfo,
                     IAdPluginCallBack iAdPluginCallBack) {

    }

    @Override
    public int[] getSupportAdType() {
        // Copies the keys into an int array in HashMap iteration order, which is not sorted; an
        // empty map gives a zero-length array, not null.
        Set<Integer> integerSet = sPlugins.keySet();
        int size = integerSet.size();

        int[] result;
        if (size > 0) {
            result = new int[size];
            Integer[] adTypes = integerSet.toArray(new Integer[size]);

            for (int i = 0; i < adTypes.length; i++) {
                result[i] = adTypes[i];
            }
        } else {
            result = new int[0];
        }

        return result;
    }

    @Override
    public Vector<Integer> getAdsCache() {
        return mAdCacheList;
    }

    /**
     * 所有广告公用一个父类的活动空间
     */
    private void subPluginInit(final Activity activity, final JSONObject adsInitInfo) {

        // A null, finishing or destroyed activity aborts initialization of every sub-plugin.
        // isDestroyed exists only from API 17, hence the version check.
        if (activity == null || activity.isFinishing()) {
            ZGLog.e(TAG, "activity is null or finish");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                ZGLog.e(TAG, "activity isDestroyed");
                return;
            }
        }

        Set<Map.Entry<Integer, Object>> set = sPlugins.entrySet();
        Iterator<Map.Entry<Integer, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Object> entry = iterator.next();
            final int adType = entry.getKey();
            final Object obj = entry.getValue();

            if (obj instanceof AdRootInherit) {
                ZGLog.e(TAG, mAdsId + "初始化 " + obj);

                if (adType == AdsConstant.AD_TYPE_VIDEO) {
                    // optInt gives 0 when videoCache is missing, so only an explicit 1 delays
                    // video init until Wi-Fi; any other value initializes it at once.
                    int videoCache = adsInitInfo.optInt("videoCache");
                    if (videoCache == 1) { //视频缓存
                        if (AdUtils.isWifiConnect(activity)) { //wifi环境直接初始化
                            realInitInvoke(activity, adsInitInfo, obj); //去初始化视频
                        } else { //非wifi环境注册广播
                            //注册网络监听
                            registerWifiInit(adType, activity, adsInitInfo, obj);
                        }
                    } else { //没有缓存
                        realInitInvoke(activity, adsInitInfo, obj);
                    }
                } else {
                    realInitInvoke(activity, adsInitInfo, obj);
                }
            }
        }

    }

    /**
     * 所有广告公用一个父级的初始化，所以该地方需要判断当前父级的状态，每一个方法执行的时候都需要执行
     */
    private void realInitInvoke(final Activity activity, final JSONObject adsInitInfo, final Object obj) {
        // Checked again because this can run long after subPluginInit, from the Wi-Fi receiver. If
        // the activity is gone by then, no further attempt is made from that path.
        if (activity == null || activity.isFinishing()) {
            ZGLog.e(TAG, "activity is null or finish");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                ZGLog.e(TAG, "activity isDestroyed");
                return;
            }
        }

        AdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ((AdRootInherit) obj).init(activity, adsInitInfo, new IAdPluginCallBack() {
                    @Override
                    public void onFinish(int state, String msg, JSONObject jsonObject) {
                        // Only state -8 is logged as sub-plugin success; no other result is acted
                        // on, and nothing reaches the adapter's caller.
                        if (state == -8 && obj != null) {
                            ZGLog.e(TAG, mAdsId + "子插件初始化成功 " + obj);
                        }
                    }
                });
            }
        });
    }

    private void registerWifiInit(final int adType, final Activity activity, final JSONObject adsInitInfo, final Object obj) {
        // Without an application context no receiver is registered, and the video sub-plugin stays
        // uninitialized.
        Context applicationContext = ZGBaseConfigHelper.getInstance().getContext();
        if (applicationContext != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            final BroadcastReceiver receiver = new BroadcastReceiver() {

                // Skips the first delivery: CONNECTIVITY_ACTION is a sticky broadcast, so
                // registering hands over the current state at once, already known not to be Wi-Fi.
                private boolean first = true;

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (first){
                        first = false;
                        return;
                    }

                    ZGLog.e(TAG, mAdsId + " 状态改变");
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        if (AdUtils.isWifiConnect(context)) {
                            ZGLog.e(TAG, mAdsId + " 已经切换到wifi状态---------");
                            try {
                                // Unregistering on the first Wi-Fi change makes this init run at
                                // most once; a failure to unregister is ignored and init still
                                // goes ahead.
                                context.getApplicationContext().unregisterReceiver(this);
                            } catch (Throwable e) {
                            }

                            if (adType == AdsConstant.AD_TYPE_VIDEO) {
                                if (obj != null) {
                                    // Hops to a work thread, and realInitInvoke then posts the
                                    // actual init back to the main thread.
                                    AdUtils.runOnWorkThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            realInitInvoke(activity, adsInitInfo, obj);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            };

            applicationContext.getApplicationContext().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void checkAdState(Activity activity, int adType, JSONObject param,
                             IAdPluginCallBack callBack) {

    }

    /**
     * 父类非典型广告全部显示方法
     */
    @Override
    public void displayAd(final Activity activity, final int adType, final JSONObject jsonObject,
                          final IAdPluginCallBack iAdPluginCallBack) {
        ZGLog.e(TAG, mAdsId + " displayAd");
        // Checks run in order: not initialized gives state 15 with no message, then a null,
        // finishing or destroyed activity gives 17.
        if (!mHasInit) {
            if (iAdPluginCallBack != null) {
                iAdPluginCallBack.onFinish(15, null, null);
            }
            return;
        }


        if (activity == null || activity.isFinishing()) {
            if (iAdPluginCallBack != null) {
                iAdPluginCallBack.onFinish(17, "activity is null or finish", null);
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                if (iAdPluginCallBack != null) {
                    iAdPluginCallBack.onFinish(17,
                            "activity isDestroyed", null);
                }
                return;
            }
        }

        try {
            AdUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The lookup runs inside the posted runnable, on the main thread.
                    if (sPlugins.containsKey(adType)) {
                        Object obj = sPlugins.get(adType);
                        ZGLog.e(TAG, mAdsId + " 显示 " + obj);
                        // Banner, icon native and JSON icon native need the placement id from
                        // jsonObject, so a null jsonObject gets state 6. optString gives an empty
                        // string when the key is missing, which AIconNativeJson also rejects with
                        // 6.
                        if (obj instanceof ABanner) {
                            if (jsonObject != null) {
                                ((ABanner) obj).displayBannerAd(activity, adType,
                                        jsonObject.optString("placementId"), jsonObject,
                                        iAdPluginCallBack);
                            } else {
                                iAdPluginCallBack.onFinish(6,
                                        "jsonObject is null", null);

                            }
                        } else if (obj instanceof AInterstitial) {
                            ((AInterstitial) obj).displayInterstitialAd(activity, adType, jsonObject,
                                    iAdPluginCallBack);
                        } else if (obj instanceof AVideo) {
                            // Video is shown only when AD_TYPE_VIDEO is in the cache list;
                            // otherwise the caller gets 6 "video no cache" and the sub-plugin is
                            // not asked.
                            if (!mAdCacheList.contains(AdsConstant.AD_TYPE_VIDEO)) {
                                iAdPluginCallBack.onFinish(6,
                                        "video no cache", null);
                            } else {
                                ((AVideo) obj).displayVideoAd(activity, adType, jsonObject,
                                        iAdPluginCallBack);
                            }
                        } else if (obj instanceof AIconNative) {
                            if (jsonObject != null) {
                                ((AIconNative) obj).displayIconAd(activity, adType,
                                        jsonObject.optString("placementId"), jsonObject,
                                        iAdPluginCallBack);
                            } else {
                                iAdPluginCallBack.onFinish(6,
                                        "jsonObject is null", null);
                            }
                        } else if(obj instanceof AIconNativeJson){
                            if (jsonObject != null) {
                                ((AIconNativeJson) obj).displayAIconNativeJsonAd(activity, adType,
                                        jsonObject.optString("placementId"), jsonObject,
                                        iAdPluginCallBack);
                            } else {
                                iAdPluginCallBack.onFinish(6,
                                        "jsonObject is null", null);
                            }
                        }else if (obj instanceof AInterstitialVideo){
                            ((AInterstitialVideo)obj).displayInterstitialVideoAd(activity, adType, jsonObject,
                                    iAdPluginCallBack);
                        } else if(obj instanceof AIconNativeInterstitial){
                            ((AIconNativeInterstitial)obj).displayNativeInterstitialAd(activity, adType, jsonObject,
                                    iAdPluginCallBack);
                        }else if(obj instanceof AIconNativeSplash){
                            ((AIconNativeSplash)obj).displayNativeSplashAd(activity, adType, jsonObject,
                                    iAdPluginCallBack);
                        }else if(obj instanceof ASplash){
                            ((ASplash)obj).displaySplashAd(activity, adType, jsonObject,
                                    iAdPluginCallBack);
                        } else if(obj instanceof AIconNativeIcon){
                            ((AIconNativeIcon)obj).displayNativeIconAd(activity, adType, jsonObject,
                                    iAdPluginCallBack);
                        } else {
                            // A mapped object that matches none of the types ends with state 0, as
                            // does a type absent from sPlugins below.
                            if (iAdPluginCallBack != null) {
                                iAdPluginCallBack.onFinish(0, mAdsId + "没有" + adType, null);
                            }
                        }
                    } else {
                        ZGLog.e(TAG, mAdsId + "没有这种类型");
                        if (iAdPluginCallBack != null) {
                            iAdPluginCallBack.onFinish(0,
                                    mAdsId + "对象中找不到" + adType, null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions caught here are reported as state 6 with the exception's message;
            // removeAd uses 19 for the same case.
            e.printStackTrace();
            if (iAdPluginCallBack != null) {
                iAdPluginCallBack.onFinish(6,
                        e.getMessage(), null);
            }
        }
    }

    /**
     * 父类非典型广告全部移除方法
     */
    @Override
    public void removeAd(final Activity activity, final int adType, final JSONObject jsonObject,
                         final IAdPluginCallBack iAdPluginCallBack) {
        // There is no mHasInit check here, and the callback is invoked without a null check, so
        // callers must pass one.
        if (activity == null || activity.isFinishing()) {
            iAdPluginCallBack.onFinish(17, "activity is null or finish", null);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                iAdPluginCallBack.onFinish(17, "activity isDestroyed",
                        null);
                return;
            }
        }

        try {
            AdUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (sPlugins.containsKey(adType)) {
                        Object obj = sPlugins.get(adType);
                        ZGLog.e(TAG, mAdsId + "移除 " + obj);

                        // Only banner, icon native and JSON icon native sub-plugins are removed,
                        // each needing the placement id from jsonObject. Any other type, or a type
                        // not in sPlugins, gets no callback at all.
                        if (obj instanceof ABanner) {
                            if (jsonObject != null) {
                                ((ABanner) obj).removeAd(activity, adType,
                                        jsonObject.optString("placementId"), jsonObject,
                                        iAdPluginCallBack);
                            } else {
                                iAdPluginCallBack.onFinish(6,
                                        "jsonObject is null", null);
                            }
                        } else if (obj instanceof AIconNative) {
                            if (jsonObject != null) {
                                ((AIconNative) obj).removeAd(activity, adType,
                                        jsonObject.optString("placementId"), jsonObject,
                                        iAdPluginCallBack);
                            } else {
                                iAdPluginCallBack.onFinish(6,
                                        "jsonObject is null", null);
                            }
                        } else if(obj instanceof AIconNativeJson){
                            if (jsonObject != null) {
                                ((AIconNativeJson) obj).removeAd(activity, adType,
                                        jsonObject.optString("placementId"), jsonObject,
                                        iAdPluginCallBack);
                            } else {
                                iAdPluginCallBack.onFinish(6,
                                        "jsonObject is null", null);
                            }
                        }
                        //其他不做处理
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            iAdPluginCallBack.onFinish(19,
                    e.getMessage(), null);
        }
    }

    @Override
    public void appendInitParam(Map<String, Object> params) {

    }

    @Override
    public void appendReqParam(Map<String, Object> params) {

    }

    @Override
    public void appendReportParam(Map<String, Object> params) {
        ZGLog.e(TAG, mAdsId + " appendReportParam");
        if (params != null && mAdsInitInfo != null) {
            // The app id comes from APP_ID, falling back to KEY when that is empty. If both are
            // empty, or privateInit hasn't stored the info yet, the map is left unchanged.
            String appId = mAdsInitInfo.optString(AdsConstant.APP_ID);
            if (TextUtils.isEmpty(appId)){
                appId = mAdsInitInfo.optString(AdsConstant.KEY);
            }

            if (!TextUtils.isEmpty(appId))
                params.put("adAppId", appId);
        }
    }

    @Override
    public void appendSubPluginParam(int adType, Map<String, Object> params) {
        ZGLog.e(TAG, mAdsId + " appendSubPluginParam");
        if (params != null && mAdsInitInfo != null) {
            // Each ad type reads its own id key from the init info. Unlisted types leave
            // placementId null and missing keys give an empty string, and in both cases nothing is
            // added.
            String placementId = null;
            switch (adType) {
                case AdsConstant.AD_TYPE_BANNER:
                    placementId = mAdsInitInfo.optString(AdsConstant.BANNER_ID);
                    break;
                case AdsConstant.AD_TYPE_FULL_SCREEN:
                    placementId = mAdsInitInfo.optString(AdsConstant.SPLASH_ID);
                    break;
                case AdsConstant.AD_TYPE_INTERSTITIAL:
                    placementId = mAdsInitInfo.optString(AdsConstant.INTERSTITIAL_ID);
                    break;
                case AdsConstant.AD_TYPE_VIDEO:
                    placementId = mAdsInitInfo.optString(AdsConstant.INCENTIVIZED_ID);
                    break;
                case AdsConstant.AD_TYPE_ICON:
                    placementId = mAdsInitInfo.optString(AdsConstant.NATIVE_ID);
                    break;
                case AdsConstant.AD_TYPE_NATIVE_ICON:
                    placementId = mAdsInitInfo.optString(AdsConstant.NATIVE_ICON_ID);
                    break;
                case AdsConstant.AD_TYPE_NATIVE_ICON_JSON:
                    placementId = mAdsInitInfo.optString(AdsConstant.NATIVE_JSON_ID);
                    break;
                case AdsConstant.AD_TYPE_INTERSTITIAL_VIDOE:
                    placementId = mAdsInitInfo.optString(AdsConstant.INTERSTITIAL_VIDEO_ID);
                    break;
                case AdsConstant.AD_TYPE_NATIVE_INTERSTITIAL:
                    placementId = mAdsInitInfo.optString(AdsConstant.NATIVE_INTERSTITIAL_ID);
                    break;
                case AdsConstant.AD_TYPE_NATIVE_FULL_SCREEN:
                    placementId = mAdsInitInfo.optString(AdsConstant.NATIVE_SPLASH_ID);
                    break;
            }

            if (!TextUtils.isEmpty(placementId)){
                params.put("thirdPlacementId", placementId);
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        ZGLog.e(TAG, mAdsId + " onResume");
        // Forwarded to every AdRootInherit sub-plugin; AIconNativeJson sub-plugins also set
        // isVisible here.
        Set<Map.Entry<Integer, Object>> set = sPlugins.entrySet();
        Iterator<Map.Entry<Integer, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Object> entry = iterator.next();
            Object obj = entry.getValue();
            if (obj instanceof AdRootInherit) {
                ((AdRootInherit) obj).onResume(activity);
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        ZGLog.e(TAG, mAdsId + " onPause");
        // Same fan-out as onResume; AIconNativeJson sub-plugins clear isVisible here.
        Set<Map.Entry<Integer, Object>> set = sPlugins.entrySet();
        Iterator<Map.Entry<Integer, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Object> entry = iterator.next();
            Object obj = entry.getValue();
            if (obj instanceof AdRootInherit) {
                ((AdRootInherit) obj).onPause(activity);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        ZGLog.e(TAG, mAdsId + " onDestroy");
        // Passes destruction to each sub-plugin; the map itself and mHasInit are left as they are.
        Set<Map.Entry<Integer, Object>> set = sPlugins.entrySet();
        Iterator<Map.Entry<Integer, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Object> entry = iterator.next();
            Object obj = entry.getValue();
            if (obj instanceof AdRootInherit) {
                ((AdRootInherit) obj).onDestroy(activity);
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent i) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onKillProcess(Activity activity) {

    }
}
