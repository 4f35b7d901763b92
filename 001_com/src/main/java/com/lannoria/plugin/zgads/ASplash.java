/*
 * Sub-plugin base whose subclasses show splash ads through displaySplashAd, which
 * AdAdapter.displayAd calls for matching plugins.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

public abstract class ASplash extends AdRootInherit{
    public abstract void displaySplashAd(Activity activity, int adType, JSONObject jsonObject,
                                        IAdPluginCallBack iAdPluginCallBack);
}
