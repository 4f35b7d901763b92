// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;

import com.lannoria.plugin.zgads.AInterstitial;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.ZGNativeInterstitialAdLayout;

import org.json.JSONObject;

/**
 * Interstitial (type 2): a placeholder card in the SDK's interstitial dialog; its close button or
 * Back closes it, a tap on the card counts as a click and closes it.
 */
class InterstitialAd extends AInterstitial {

    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        // Ready as soon as an interstitial id is set; an empty or missing id leaves the type out
        // of the cache list.
        AdSdk.cacheWhenSet(mAdCacheList, adsInitInfo, AdsConstant.INTERSTITIAL_ID, AdsConstant.AD_TYPE_INTERSTITIAL);
        callBack.onFinish(-8, "interstitial init", null);
    }

    @Override
    public void displayInterstitialAd(Activity activity, int adType, JSONObject jsonObject,
                                      IAdPluginCallBack iAdPluginCallBack) {
        // Normal layout, isBigAD false; the native interstitial uses the same card with true.
        show(activity, false, "插屏广告（占位）", "interstitial", iAdPluginCallBack);
    }

    /**
     * The SDK's interstitial dialog (the big layout or the normal one) with a placeholder card.
     */
    static void show(Activity activity, boolean isBigAD, String title, final String name,
                     final IAdPluginCallBack callBack) {
        ZGNativeInterstitialAdLayout view = new ZGNativeInterstitialAdLayout(activity, isBigAD);
        // The listener is set before addAdView, so a show or an error raised while adding is
        // reported.
        view.setListener(new ZGNativeInterstitialAdLayout.ZGNativeInterstitialCallback() {
            @Override
            public void onShow() {
                callBack.onFinish(1, name + " show", null);
            }

            @Override
            public void onClose() {
                callBack.onFinish(3, name + " closed", null);
            }

            @Override
            public void onClick() {
                callBack.onFinish(4, name + " click", null);
            }

            @Override
            public void onError(String error) {
                // The error text is passed on as the message with code 6.
                callBack.onFinish(6, error, null);
            }
        });
        view.addAdView(activity, view, title, "ZGTEST", null, null, 1, true);
    }
}
