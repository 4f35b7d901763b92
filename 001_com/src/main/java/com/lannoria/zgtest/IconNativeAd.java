// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;
import android.text.TextUtils;

import com.lannoria.plugin.zgads.AIconNative;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.IAdPreloadCallBack;

import org.json.JSONObject;

/**
 * Icon ad (type 5): a placeholder strip in the caller's rect, kept per placement until removed.
 */
class IconNativeAd extends AIconNative {
    private String mNativeId;

    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        // A missing id becomes "", which makes the preload fail.
        mNativeId = adsInitInfo.optString(AdsConstant.NATIVE_ID);
        callBack.onFinish(-8, "icon init", null);
        subLoad(activity);
    }

    @Override
    public void preLoadIconNative(Activity activity, IAdPreloadCallBack callBack) {
        if (TextUtils.isEmpty(mNativeId)) {
            callBack.failure("nativeId is null");
        } else {
            callBack.success();
        }
    }

    @Override
    public void displayIconAd(Activity activity, int priceType, JSONObject jsonObject, IAdPluginCallBack callBack) {
        // The banner strip with isNative true, kept under the caller's placementId, which is ""
        // when absent.
        addNativeBannerView(jsonObject.optString("placementId"),
                BannerAd.showStrip(activity, "图标广告（占位）", "ZGTEST " + mNativeId, true, jsonObject, callBack, "icon"));
        callBack.onFinish(1, "icon show", null);
    }

    @Override
    public void removeAd(Activity activity, int priceType, JSONObject jsonObject, IAdPluginCallBack callBack) {
        callBack.onFinish(16, "icon removed", null);
    }
}
