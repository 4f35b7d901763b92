// Stands in for an outside ad network plugin ("ZGTEST", ads id 38), which the SDK's ad layer loads
// by name as com.lannoria.zgtest.AdSdk. It lives in 001_com, not in stubs, because it is built on
// the SDK's own plugin base classes (AdAdapter and one base class for each of the ten ad types). Its
// ads are plain placeholder views; it reports through the callbacks as those base classes expect.
package com.lannoria.zgtest;

import android.app.Activity;
import android.text.TextUtils;

import com.lannoria.plugin.zgads.AdAdapter;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.IAdPluginCallBack;

import org.json.JSONObject;

import java.util.Vector;

public class AdSdk extends AdAdapter {

    private static AdSdk sInstance;

    /**
     * Synchronized so two threads cannot both see null and each build an instance with its own set
     * of ad type plugins.
     */
    public static synchronized AdSdk getInstance() {
        if (sInstance == null) {
            sInstance = new AdSdk();
        }
        return sInstance;
    }

    private AdSdk() {
        // Every init message starts with this id, e.g. "38 init success".
        mAdsId = 38;
        sPlugins.put(AdsConstant.AD_TYPE_BANNER, new BannerAd());
        sPlugins.put(AdsConstant.AD_TYPE_INTERSTITIAL, new InterstitialAd());
        sPlugins.put(AdsConstant.AD_TYPE_FULL_SCREEN, new SplashAd());
        sPlugins.put(AdsConstant.AD_TYPE_VIDEO, new VideoAd());
        sPlugins.put(AdsConstant.AD_TYPE_ICON, new IconNativeAd());
        sPlugins.put(AdsConstant.AD_TYPE_NATIVE_ICON, new NativeIconAd());
        sPlugins.put(AdsConstant.AD_TYPE_NATIVE_ICON_JSON, new NativeJsonAd());
        sPlugins.put(AdsConstant.AD_TYPE_INTERSTITIAL_VIDOE, new InterstitialVideoAd());
        sPlugins.put(AdsConstant.AD_TYPE_NATIVE_INTERSTITIAL, new NativeInterstitialAd());
        sPlugins.put(AdsConstant.AD_TYPE_NATIVE_FULL_SCREEN, new NativeSplashAd());
    }

    /**
     * The network starts for the app that the init info names; its ads start after that.
     */
    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        // optString gives "" for a missing key, so a missing app id and an empty one both report
        // 15. Nothing else in the info is checked.
        if (TextUtils.isEmpty(adsInitInfo.optString(AdsConstant.APP_ID))) {
            callBack.onFinish(15, mAdsId + " appId is null", null);
        } else {
            callBack.onFinish(14, mAdsId + " init success", null);
        }
    }

    /**
     * Starting the network ahead of a splash is the same start as init.
     */
    @Override
    public void initAd(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        privateInit(activity, adsInitInfo, callBack);
    }

    /**
     * An ad type that its network has a placement id for is ready from the start.
     */
    static void cacheWhenSet(Vector<Integer> adCacheList, JSONObject adsInitInfo, String idKey, int adType) {
        // A missing id reads as "", so only a non-empty id marks the type ready. The contains
        // check keeps a repeated init from adding the type twice; adType is boxed, so it matches
        // by value.
        if (!TextUtils.isEmpty(adsInitInfo.optString(idKey)) && !adCacheList.contains(adType)) {
            adCacheList.add(adType);
        }
    }

    public int getNativeAdStyle() {
        return 1;
    }
}
