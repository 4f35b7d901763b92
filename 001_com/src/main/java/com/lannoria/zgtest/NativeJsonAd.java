// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;
import android.text.TextUtils;

import com.lannoria.plugin.zgads.AIconNativeJson;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.IAdPreloadCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native ad (type 7): a placeholder card in the caller's rect; its title and text also go back to
 * the caller as the ad material.
 */
class NativeJsonAd extends AIconNativeJson {
    private String mNativeId;

    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        // A missing id becomes "", which makes the preload fail.
        mNativeId = adsInitInfo.optString(AdsConstant.NATIVE_JSON_ID);
        callBack.onFinish(-8, "native init", null);
        subLoad(activity);
    }

    @Override
    public void preLoadIconNativeJson(Activity activity, IAdPreloadCallBack callBack) {
        if (TextUtils.isEmpty(mNativeId)) {
            callBack.failure("nativeJsonId is null");
        } else {
            callBack.success();
        }
    }

    @Override
    public void displayAIconNativeJsonAd(Activity activity, int adType, JSONObject jsonObject,
                                         IAdPluginCallBack iAdPluginCallBack) {
        String title = "原生广告（占位）";
        String desc = "ZGTEST " + mNativeId;
        // The card shows the same title and text that go back in adMaterial.
        addNativeJsonView(jsonObject.optString("placementId"),
                BannerAd.showStrip(activity, title, desc, true, jsonObject, iAdPluginCallBack, "native"));

        JSONObject extra = new JSONObject();
        try {
            // adMaterial is a JSON string, not a nested object, so readers must parse it again to
            // get title and desc.
            extra.put("adMaterial", new JSONObject().put("title", title).put("desc", desc).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If put had thrown, shown is still reported, with an extra that lacks adMaterial.
        iAdPluginCallBack.onFinish(1, "native show", extra);
    }

    @Override
    public void removeAd(Activity activity, int adType, JSONObject jsonObject, IAdPluginCallBack callBack) {
        callBack.onFinish(16, "native removed", null);
    }
}
