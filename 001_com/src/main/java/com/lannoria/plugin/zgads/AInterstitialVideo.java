package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Base for interstitial video ads, shown per adType and JSON config.
 */
public abstract class AInterstitialVideo extends AdRootInherit {
    public abstract void displayInterstitialVideoAd(Activity activity, int adType, JSONObject jsonObject,
                                                    IAdPluginCallBack iAdPluginCallBack);
}
