// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;
import android.text.TextUtils;

import com.lannoria.plugin.zgads.ASplash;
import com.lannoria.plugin.zgads.IAdPluginCallBack;

import org.json.JSONObject;

/**
 * Splash (type 3): a full-screen placeholder for three seconds, with a skip button.
 */
class SplashAd extends ASplash {

    @Override
    public void init(Activity activity, JSONObject objs, IAdPluginCallBack callBack) {
        if (!TextUtils.isEmpty(objs.optString("splashId")) && !mAdCacheList.contains(3)) {
            mAdCacheList.add(3);
        }
        callBack.onFinish(-8, "splash init", null);
    }

    @Override
    public void displaySplashAd(Activity activity, int adType, JSONObject jsonObject,
                                final IAdPluginCallBack iAdPluginCallBack) {
        new CountdownAd().show(activity, "开屏广告（占位）", 0xFFE0A526, "跳过", 3, new CountdownAd.Listener() {
            @Override
            public void onEnd(boolean completed) {
                if (completed) {
                    iAdPluginCallBack.onFinish(3, "splash finished", null);
                } else {
                    iAdPluginCallBack.onFinish(2, "splash skipped", null);
                }
            }
        });
        iAdPluginCallBack.onFinish(1, "splash show", null);
    }
}
