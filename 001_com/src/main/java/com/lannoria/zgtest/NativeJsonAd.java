// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lannoria.plugin.zgads.AIconNativeJson;
import com.lannoria.plugin.zgads.AdCustomView;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.IAdPreloadCallBack;
import com.lannoria.plugin.zgads.ZGNativeBannerAdLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native ad (type 7): a placeholder card in the caller's rect; its title and text also go back to
 * the caller as the ad material.
 */
class NativeJsonAd extends AIconNativeJson {
    private String mNativeId;

    @Override
    public void init(Activity activity, JSONObject objs, IAdPluginCallBack callBack) {
        mNativeId = objs.optString("nativeJsonId");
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
                                         final IAdPluginCallBack iAdPluginCallBack) {
        String title = "原生广告（占位）";
        String desc = "ZGTEST " + mNativeId;
        ZGNativeBannerAdLayout view = new ZGNativeBannerAdLayout(activity);
        view.setAdContentView(activity, title, desc, null, 1, true, true);
        view.zg_native_banner_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iAdPluginCallBack.onFinish(3, "native closed", null);
            }
        });
        view.zg_native_ad_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iAdPluginCallBack.onFinish(4, "native click", null);
            }
        });
        AdCustomView customView = new AdCustomView();
        customView.addView(activity, view, BannerAd.stripParams(jsonObject), true);
        addNativeJsonView(jsonObject.optString("placementId"), customView);

        JSONObject extra = new JSONObject();
        try {
            extra.put("adMaterial", new JSONObject().put("title", title).put("desc", desc).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        iAdPluginCallBack.onFinish(1, "native show", extra);
    }

    @Override
    public void removeAd(Activity activity, int adType, JSONObject jsonObject, IAdPluginCallBack callBack) {
        callBack.onFinish(16, "native removed", null);
    }
}
