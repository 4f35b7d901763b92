/*
 * Sub-plugin base whose subclasses show native splash ads through one abstract method, called from
 * AdAdapter.displayAd.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

public abstract class AIconNativeSplash extends AdRootInherit{
    public abstract void displayNativeSplashAd(Activity activity, int adType, JSONObject jsonObject, IAdPluginCallBack iAdPluginCallBack);
}
