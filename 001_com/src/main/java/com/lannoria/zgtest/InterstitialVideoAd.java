// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;

import com.lannoria.plugin.zgads.AInterstitialVideo;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.IAdPluginCallBack;

import org.json.JSONObject;

/**
 * Interstitial video (type 8): a full-screen placeholder for five seconds, with a skip button.
 */
class InterstitialVideoAd extends AInterstitialVideo {

    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        // Ready only when an interstitial video id is set.
        AdSdk.cacheWhenSet(mAdCacheList, adsInitInfo, AdsConstant.INTERSTITIAL_VIDEO_ID, AdsConstant.AD_TYPE_INTERSTITIAL_VIDOE);
        callBack.onFinish(-8, "interstitial video init", null);
    }

    @Override
    public void displayInterstitialVideoAd(Activity activity, int adType, JSONObject jsonObject,
                                           IAdPluginCallBack iAdPluginCallBack) {
        // Runs five seconds. It reports 1 on show, then 3 when the time runs out or 2 on skip, and
        // it does not touch the cache list.
        CountdownAd.play(activity, "插屏视频广告（占位）", 0xFF6A2C70, 5, "interstitial video", iAdPluginCallBack);
    }
}
