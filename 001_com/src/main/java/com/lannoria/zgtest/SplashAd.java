// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;

import com.lannoria.plugin.zgads.ASplash;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.IAdPluginCallBack;

import org.json.JSONObject;

/**
 * Splash (type 3): a full-screen placeholder for three seconds, with a skip button.
 */
class SplashAd extends ASplash {

    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        // Ready only when a splash id is set.
        AdSdk.cacheWhenSet(mAdCacheList, adsInitInfo, AdsConstant.SPLASH_ID, AdsConstant.AD_TYPE_FULL_SCREEN);
        callBack.onFinish(-8, "splash init", null);
    }

    @Override
    public void displaySplashAd(Activity activity, int adType, JSONObject jsonObject,
                                IAdPluginCallBack iAdPluginCallBack) {
        // Three seconds. It reports 1 on show, then 3 when it runs out or 2 when skipped.
        CountdownAd.play(activity, "开屏广告（占位）", 0xFFE0A526, 3, "splash", iAdPluginCallBack);
    }
}
