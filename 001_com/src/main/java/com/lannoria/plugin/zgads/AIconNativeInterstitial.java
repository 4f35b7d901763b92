package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Base for icon native interstitial ads, shown per adType and JSON config.
 */
public abstract class AIconNativeInterstitial extends AdRootInherit {
    public abstract void displayNativeInterstitialAd(Activity activity, int adType, JSONObject jsonObject,
                                                     IAdPluginCallBack iAdPluginCallBack);
}
