package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Base for interstitial ads, shown per adType and JSON config.
 */
public abstract class AInterstitial extends AdRootInherit {
    public abstract void displayInterstitialAd(Activity activity, int adType, JSONObject jsonObject,
                                               IAdPluginCallBack iAdPluginCallBack);
}
