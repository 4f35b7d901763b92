package com.lannoria.plugin.zgads;

import android.app.Activity;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * Base for rewarded video ads. AdAdapter shows one only while type 4 is in the cache list, which
 * subLoad keeps: out while a video loads, back in once one is ready.
 */
public abstract class AVideo extends AdRootInherit {

    public abstract void displayVideoAd(Activity activity, int adType, JSONObject jsonObject,
                                        IAdPluginCallBack iAdPluginCallBack);

    /**
     * Retry delays in seconds, as for the other ad types.
     */
    static final int[] RETRY_LIST = new int[]{3, 3, 3, 6, 9};

    protected void subLoad() {
        if (mAdCacheList.contains(AdsConstant.AD_TYPE_VIDEO)) {
            mAdCacheList.removeElement(AdsConstant.AD_TYPE_VIDEO);
        }
        IAdPreloadCallBack preloadCallBack = new IAdPreloadCallBack() {
            // One callback serves every attempt, so index counts retries across failures, five at
            // most.
            int index = 0;

            @Override
            public void success() {
                ZGLog.e("ad_info", "AD_TYPE_VIDEO 广告预加载成功");
                // The guard keeps type 4 in the list only once.
                if (!mAdCacheList.contains(AdsConstant.AD_TYPE_VIDEO)) {
                    mAdCacheList.add(AdsConstant.AD_TYPE_VIDEO);
                }
            }

            @Override
            public void failure(String msg) {
                if (index < RETRY_LIST.length) {
                    ZGLog.e("ad_info", "AD_TYPE_VIDEO 广告预加载失败，重试第" + (index + 1) + "次");
                    // Delays of 3, 3, 3, 6 and 9 seconds add up to 24 s of waiting, not counting
                    // load time.
                    int delay = RETRY_LIST[index];
                    index++;
                    // Passing this keeps index, so the next failure moves on to the next delay.
                    final IAdPreloadCallBack retryCallback = this;
                    AdUtils.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            preLoadVideo(retryCallback);
                        }
                    }, delay * 1000);
                } else {
                    // After the fifth retry fails, type 4 stays out of the cache list until
                    // subLoad runs again.
                    ZGLog.e("ad_info", "AD_TYPE_VIDEO 广告预加载失败，重试失败");
                }
            }
        };
        preLoadVideo(preloadCallBack);
    }

    /**
     * Does nothing by default. An override must call success or failure to drive the retries.
     */
    public void preLoadVideo(IAdPreloadCallBack callBack) {

    }
}
