// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;

import com.lannoria.plugin.zgads.AIconNativeSplash;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.IAdPluginCallBack;

import org.json.JSONObject;

/**
 * Native splash (type 10): a full-screen placeholder for three seconds, with a skip button.
 */
class NativeSplashAd extends AIconNativeSplash {

    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        // Ready only when a native splash id is set.
        AdSdk.cacheWhenSet(mAdCacheList, adsInitInfo, AdsConstant.NATIVE_SPLASH_ID, AdsConstant.AD_TYPE_NATIVE_FULL_SCREEN);
        callBack.onFinish(-8, "native splash init", null);
    }

    @Override
    public void displayNativeSplashAd(Activity activity, int adType, JSONObject jsonObject,
                                      IAdPluginCallBack iAdPluginCallBack) {
        // Three seconds, like the splash. It reports 1 on show, then 3 when it runs out or 2 on
        // skip.
        CountdownAd.play(activity, "原生开屏广告（占位）", 0xFF2E7D32, 3, "native splash", iAdPluginCallBack);
    }
}
