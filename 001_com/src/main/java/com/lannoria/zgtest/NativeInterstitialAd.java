// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;

import com.lannoria.plugin.zgads.AIconNativeInterstitial;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.IAdPluginCallBack;

import org.json.JSONObject;

/**
 * Native interstitial (type 9): the interstitial placeholder in the SDK's big interstitial layout.
 */
class NativeInterstitialAd extends AIconNativeInterstitial {

    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        // Ready only when a native interstitial id is set.
        AdSdk.cacheWhenSet(mAdCacheList, adsInitInfo, AdsConstant.NATIVE_INTERSTITIAL_ID, AdsConstant.AD_TYPE_NATIVE_INTERSTITIAL);
        callBack.onFinish(-8, "native interstitial init", null);
    }

    @Override
    public void displayNativeInterstitialAd(Activity activity, int adType, JSONObject jsonObject,
                                            IAdPluginCallBack iAdPluginCallBack) {
        // The interstitial's dialog and callbacks (1, 3, 4 and 6), but with the big layout.
        InterstitialAd.show(activity, true, "原生插屏广告（占位）", "native interstitial", iAdPluginCallBack);
    }
}
