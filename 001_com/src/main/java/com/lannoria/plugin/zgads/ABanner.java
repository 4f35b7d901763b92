/*
 * Base class for banner ads that tracks each banner by placement id in AdObjManager. The id-based
 * overloads register an AdCacheObj holding the caller's callback, then call the subclass with a
 * wrapper that forwards each result and drops the slot on types 2, 3 or 6. subLoad preloads with
 * delayed retries and marks AD_TYPE_BANNER in mAdCacheList on success, and addBannerView links the
 * created view to its slot.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public abstract class ABanner extends AdRootInherit {

    public abstract void displayBannerAd(Activity activity, int priceType, JSONObject jsonObject, IAdPluginCallBack callBack);

    public abstract void removeAd(Activity activity, int priceType, JSONObject jsonObject, IAdPluginCallBack callBack);

    /**
     * An empty or already registered id is answered at once with type 6; otherwise the slot is
     * stored before the subclass call, so a repeat request for that id is refused while this one
     * is active.
     */
    public void displayBannerAd(Activity activity, int priceType, String placementId, final JSONObject jsonObject, final IAdPluginCallBack callBack) {
        if (TextUtils.isEmpty(placementId)) {
            callBack.onFinish(6, "placementId is null", null);
        } else if (AdObjManager.containsAdView(placementId)) {
            callBack.onFinish(6, "广告位" + placementId + "已添加", null);
        } else {
            AdObjManager.addAdView(placementId, new AdCacheObj(callBack, jsonObject));
            displayBannerAd(activity, priceType, jsonObject, new IAdPluginCallBack() {
                @Override
                public void onFinish(int type, String extraMsg, JSONObject object) {
                    multiBannerCallback(placementId, type, extraMsg, object);
                    // The result is forwarded first because multiBannerCallback finds the caller's
                    // callback through the slot; types 3, 2 and 6 then remove the view and the
                    // slot, which frees the id for another display.
                    if (type == 3 || type == 2 || type == 6) {
                        multiBannerRemove(placementId);
                    }
                }
            });
        }
    }

    /**
     * An unknown id gets no callback at all; a known id loses its view and slot before the
     * subclass removal runs.
     */
    public void removeAd(Activity activity, int priceType, String placementId, JSONObject jsonObject, IAdPluginCallBack callBack) {
        if (TextUtils.isEmpty(placementId)) {
            callBack.onFinish(6, "placementId is null", null);
        } else if (AdObjManager.containsAdView(placementId)) {
            multiBannerRemove(placementId);
            removeAd(activity, priceType, jsonObject, callBack);
        }
    }


    /**
     * Retry delays in seconds, multiplied by 1000 when scheduled: five retries after waits of 3,
     * 3, 3, 6 and 9 s, or 24 s in all.
     */
    static final int[] RETRY_LIST = new int[]{3, 3, 3, 6, 9};

    /**
     * Clears the banner flag first, so the flag comes back only when this load succeeds; each call
     * builds a new callback whose index starts at 0.
     */
    protected void subLoad() {
        if (mAdCacheList.contains(AdsConstant.AD_TYPE_BANNER)) {
            mAdCacheList.removeElement(AdsConstant.AD_TYPE_BANNER);
        }
        IAdPreloadCallBack preloadCallBack = new IAdPreloadCallBack() {
            int index = 0;

            @Override
            public void success() {
                ZGLog.e("ad_info", "AD_TYPE_BANNER 广告预加载成功");
                if (!mAdCacheList.contains(AdsConstant.AD_TYPE_BANNER)) {
                    mAdCacheList.add(AdsConstant.AD_TYPE_BANNER);
                }
            }

            @Override
            public void failure(String msg) {
                if (index < RETRY_LIST.length) {
                    ZGLog.e("ad_info", "AD_TYPE_BANNER 广告预加载失败，重试第" + (index + 1) + "次");
                    int delay = RETRY_LIST[index];
                    index++;
                    // Passing this same callback keeps index counting across attempts; the sixth
                    // failure finds index at 5 and stops retrying.
                    final IAdPreloadCallBack retryCallback = this;
                    AdUtils.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            preLoadBanner(retryCallback);
                        }
                    }, delay * 1000);
                } else {
                    ZGLog.e("ad_info", "AD_TYPE_BANNER 广告预加载失败，重试失败");
                }
            }
        };
        preLoadBanner(preloadCallBack);
    }

    /**
     * Does nothing here: unless a subclass overrides it, no success or failure arrives and the
     * banner flag stays cleared.
     */
    public void preLoadBanner(IAdPreloadCallBack callBack) {

    }

    /**
     * The slot is taken out and stored again with the view; if no AdCacheObj is stored for the id,
     * the new view is torn down with removeView instead of being kept.
     */
    protected void addBannerView(String placementId, AdCustomView adCustomView) {
        Object object = AdObjManager.removeAdView(placementId);
        if (object instanceof AdCacheObj) {
            AdCacheObj adCacheObj = (AdCacheObj) object;
            adCacheObj.setCustomView(adCustomView);
            AdObjManager.addAdView(placementId, adCacheObj);
        } else {
            if (adCustomView != null) {
                adCustomView.removeView();
            }
        }
    }

    private void multiBannerRemove(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            Object object = AdObjManager.getAdView(placementId);
            if (object instanceof AdCacheObj) {
                AdCustomView adCustomView = ((AdCacheObj) object).getCustomView();
                if (adCustomView != null) {
                    adCustomView.removeView();
                }
                AdObjManager.removeAdView(placementId);
            }
        }
    }

    private void multiBannerCallback(String placementId, int type, String msg, JSONObject jsonObject) {
        if (!TextUtils.isEmpty(placementId)) {
            Object object = AdObjManager.getAdView(placementId);
            if (object instanceof AdCacheObj) {
                IAdPluginCallBack adPluginCallBack = ((AdCacheObj) object).getCallBack();
                if (adPluginCallBack != null) {
                    adPluginCallBack.onFinish(type, msg, jsonObject);
                }
            }
        }
    }
}
