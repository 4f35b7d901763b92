// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lannoria.plugin.zgads.ABanner;
import com.lannoria.plugin.zgads.AdCustomView;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.IAdPreloadCallBack;
import com.lannoria.plugin.zgads.ZGNativeBannerAdLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner (type 1): a placeholder strip in the rect the caller gives (pixels), or 55 dp at the
 * bottom without one. Its close button closes it, a tap on it counts as a click.
 */
class BannerAd extends ABanner {
    private String mBannerId;

    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        // A missing id becomes "", which makes preLoadBanner report a failure.
        mBannerId = adsInitInfo.optString(AdsConstant.BANNER_ID);
        callBack.onFinish(-8, "banner init", null);
        subLoad();
    }

    @Override
    public void preLoadBanner(IAdPreloadCallBack callBack) {
        if (TextUtils.isEmpty(mBannerId)) {
            callBack.failure("bannerId is null");
        } else {
            callBack.success();
        }
    }

    @Override
    public void displayBannerAd(Activity activity, int priceType, JSONObject jsonObject,
                                IAdPluginCallBack callBack) {
        // The strip is kept under the caller's placementId, which is "" when absent. Shown is
        // reported only after the strip has been added.
        addBannerView(jsonObject.optString("placementId"),
                showStrip(activity, "横幅广告（占位）", "ZGTEST " + mBannerId, false, jsonObject, callBack, "banner"));
        callBack.onFinish(1, "banner show", null);
    }

    /**
     * A placeholder strip in the caller's rect; its close button reports 3, a tap on it 4.
     */
    static AdCustomView showStrip(Activity activity, String title, String desc, boolean isNative,
                                  JSONObject jsonObject, final IAdPluginCallBack callBack, final String name) {
        ZGNativeBannerAdLayout view = new ZGNativeBannerAdLayout(activity);
        view.setAdContentView(activity, title, desc, null, 1, true, isNative);
        // The close button only reports; taking the strip down is left to whoever holds the
        // returned AdCustomView.
        view.zg_native_banner_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onFinish(3, name + " closed", null);
            }
        });
        view.zg_native_ad_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onFinish(4, name + " click", null);
            }
        });
        AdCustomView customView = new AdCustomView();
        customView.addView(activity, view, stripParams(jsonObject), true);
        return customView;
    }

    @Override
    public void removeAd(Activity activity, int priceType, JSONObject jsonObject, IAdPluginCallBack callBack) {
        callBack.onFinish(16, "banner removed", null);
    }

    /**
     * The caller's rect is returned as the same object, not a copy. Without one, a {"type":1}
     * object is used, the bottom default that the class comment describes.
     */
    static JSONObject stripParams(JSONObject jsonObject) {
        JSONObject rect = jsonObject.optJSONObject("rect");
        if (rect != null) {
            return rect;
        }
        JSONObject bottom = new JSONObject();
        try {
            bottom.put("type", 1);
        } catch (JSONException e) {
            // put declares JSONException, but with a fixed key and an int value it does not throw
            // here.
            e.printStackTrace();
        }
        return bottom;
    }
}
