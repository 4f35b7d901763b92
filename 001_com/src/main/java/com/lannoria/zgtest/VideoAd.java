// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;
import android.text.TextUtils;

import com.lannoria.plugin.zgads.AVideo;
import com.lannoria.plugin.zgads.AdsConstant;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.IAdPreloadCallBack;

import org.json.JSONObject;

/**
 * Rewarded video (type 4): a full-screen placeholder that plays five seconds; closing it earlier
 * cancels the reward. The next video loads once one has been shown.
 */
class VideoAd extends AVideo {
    private String mVideoId;

    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {
        mVideoId = adsInitInfo.optString(AdsConstant.INCENTIVIZED_ID);
        callBack.onFinish(-8, "video init", null);
        subLoad();
    }

    @Override
    public void preLoadVideo(IAdPreloadCallBack callBack) {
        if (TextUtils.isEmpty(mVideoId)) {
            callBack.failure("incentivizedId is null");
        } else {
            callBack.success();
        }
    }

    @Override
    public void displayVideoAd(Activity activity, int adType, JSONObject jsonObject,
                               final IAdPluginCallBack iAdPluginCallBack) {
        // The video leaves the ready list while it plays. removeElement takes an Object, so the
        // type is boxed and removed by value, not by index.
        mAdCacheList.removeElement(AdsConstant.AD_TYPE_VIDEO);
        // Ending early by the button reports 2, which the class comment calls cancelling the
        // reward.
        new CountdownAd().show(activity, "激励视频广告（占位）", 0xFF1F3A68, "关闭", 5, new CountdownAd.Listener() {
            @Override
            public void onEnd(boolean completed) {
                if (completed) {
                    iAdPluginCallBack.onFinish(3, "video completed", null);
                } else {
                    iAdPluginCallBack.onFinish(2, "video cancel", null);
                }
                // Reloads after either ending, so a video can be ready again for the next show.
                subLoad();
            }
        });
        iAdPluginCallBack.onFinish(1, "video show", null);
    }
}
