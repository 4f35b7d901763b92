// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lannoria.plugin.zgads.AIconNativeIcon;
import com.lannoria.plugin.zgads.AdCustomView;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.IAdPluginCallBack;

import org.json.JSONObject;

/**
 * Native icon ad (type 6): a small placeholder square in the caller's rect; a tap on it counts as
 * a click and closes it.
 */
class NativeIconAd extends AIconNativeIcon {

    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        // Ready only when a native icon id is set.
        AdSdk.cacheWhenSet(mAdCacheList, adsInitInfo, AdsConstant.NATIVE_ICON_ID, AdsConstant.AD_TYPE_NATIVE_ICON);
        callBack.onFinish(-8, "native icon init", null);
    }

    @Override
    public void displayNativeIconAd(Activity activity, int priceType, JSONObject jsonObject,
                                    final IAdPluginCallBack callBack) {
        final AdCustomView customView = new AdCustomView();
        TextView icon = new TextView(activity);
        icon.setText("图标\n广告");
        icon.setTextColor(Color.WHITE);
        icon.setGravity(Gravity.CENTER);
        icon.setBackgroundColor(0xFF00897B);
        // A 55 dp square, the same height as the default banner strip.
        int size = AdUtils.dip2px(activity, 55);
        icon.setWidth(size);
        icon.setHeight(size);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap ends the ad. The click (4) is reported first, then the icon is removed
                // and the close (3) follows.
                callBack.onFinish(4, "native icon click", null);
                customView.removeView();
                callBack.onFinish(3, "native icon closed", null);
            }
        });
        // Without a caller rect this uses the same default as the banner strip.
        customView.addView(activity, icon, BannerAd.stripParams(jsonObject), false);
        callBack.onFinish(1, "native icon show", null);
    }
}
