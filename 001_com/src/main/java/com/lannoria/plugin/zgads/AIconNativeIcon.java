/*
 * Abstract base whose subclasses display a native icon ad and report the result through the
 * callback.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

public abstract class AIconNativeIcon extends AdRootInherit {

    public abstract void displayNativeIconAd(Activity activity, int priceType, JSONObject jsonObject, IAdPluginCallBack callBack);
}
