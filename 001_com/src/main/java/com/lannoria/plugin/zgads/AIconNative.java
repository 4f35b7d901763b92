/*
 * Base class for icon ads keyed by placement id, following the same slot flow as the banner base:
 * register an AdCacheObj, call the subclass through a forwarding wrapper, and drop the slot on
 * result types 2, 3 or 6. Slots here also record when they were registered. Preloading passes the
 * Activity to preLoadIconNative with the same retry delays and marks AD_TYPE_ICON on success, and
 * isVisible follows the Activity's resume and pause.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public abstract class AIconNative extends AdRootInherit {

    /**
     * True from creation and after onResume, false after onPause, so subclasses can read it to
     * tell whether the host Activity is paused.
     */
    protected boolean isVisible = true;

    public abstract void displayIconAd(Activity activity, int priceType, JSONObject jsonObject, IAdPluginCallBack callBack);

    public abstract void removeAd(Activity activity, int priceType, JSONObject jsonObject, IAdPluginCallBack callBack);

    public void displayIconAd(Activity activity, int priceType, String placementId, final JSONObject jsonObject, final IAdPluginCallBack callBack) {
        if (TextUtils.isEmpty(placementId)) {
            callBack.onFinish(6, "placementId is null", null);
        } else if (AdObjManager.containsAdView(placementId)) {
            callBack.onFinish(6, "广告位" + placementId + "已添加", null);
        } else {
            // The AdCacheObj also records System.currentTimeMillis() when the slot is registered,
            // before the subclass is asked to display the ad.
            AdObjManager.addAdView(placementId, new AdCacheObj(callBack, jsonObject, System.currentTimeMillis()));
            displayIconAd(activity, priceType, jsonObject, new IAdPluginCallBack() {
                @Override
                public void onFinish(int type, String extraMsg, JSONObject object) {
                    multiNativeBannerCallback(placementId, type, extraMsg, object);
                    // Forwarding comes first because the lookup needs the slot; on types 3, 2 or 6
                    // the view and slot are removed, so the id can be displayed again.
                    if (type == 3 || type == 2 || type == 6) {
                        multiNativeBannerRemove(placementId);
                    }
                }
            });
        }
    }

    /**
     * An unknown id gets no callback; a known id loses its view and slot before the subclass
     * removal runs.
     */
    public void removeAd(Activity activity, int priceType, String placementId, JSONObject jsonObject, IAdPluginCallBack callBack) {
        if (TextUtils.isEmpty(placementId)) {
            callBack.onFinish(6, "placementId is null", null);
        } else if (AdObjManager.containsAdView(placementId)) {
            multiNativeBannerRemove(placementId);
            removeAd(activity, priceType, jsonObject, callBack);
        }
    }


    /**
     * This class keeps its own copy of the retry delays in seconds: five retries and 24 s of
     * waiting in all.
     */
    static final int[] RETRY_LIST = new int[]{3, 3, 3, 6, 9};

    /**
     * activity is final so the retry runnable can capture it; every retry reuses this callback, so
     * index runs from 0 to 5 and the sixth failure ends the retries.
     */
    protected void subLoad(final Activity activity) {
        if (mAdCacheList.contains(AdsConstant.AD_TYPE_ICON)) {
            mAdCacheList.removeElement(AdsConstant.AD_TYPE_ICON);
        }
        IAdPreloadCallBack preloadCallBack = new IAdPreloadCallBack() {
            int index = 0;

            @Override
            public void success() {
                ZGLog.e("ad_info", "AD_TYPE_ICON 广告预加载成功");
                if (!mAdCacheList.contains(AdsConstant.AD_TYPE_ICON)) {
                    mAdCacheList.add(AdsConstant.AD_TYPE_ICON);
                }
            }

            @Override
            public void failure(String msg) {
                if (index < RETRY_LIST.length) {
                    ZGLog.e("ad_info", "AD_TYPE_ICON 广告预加载失败，重试第" + (index + 1) + "次");
                    int delay = RETRY_LIST[index];
                    index++;
                    final IAdPreloadCallBack retryCallback = this;
                    AdUtils.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            preLoadIconNative(activity, retryCallback);
                        }
                    }, delay * 1000);
                } else {
                    ZGLog.e("ad_info", "AD_TYPE_ICON 广告预加载失败，重试失败");
                }
            }
        };
        preLoadIconNative(activity, preloadCallBack);
    }

    /**
     * No-op by default: without an override no preload result arrives and AD_TYPE_ICON stays out
     * of mAdCacheList.
     */
    public void preLoadIconNative(Activity activity, IAdPreloadCallBack callBack) {

    }


    /**
     * Reads the slot without removing it, then stores it again with the view; when the id has no
     * AdCacheObj, the view is torn down with removeView.
     */
    protected void addNativeBannerView(String placementId, AdCustomView adCustomView) {
        Object object = AdObjManager.getAdView(placementId);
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

    private void multiNativeBannerRemove(String placementId) {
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

    private void multiNativeBannerCallback(String placementId, int type, String msg, JSONObject jsonObject) {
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

    /**
     * Calls the parent hook before setting isVisible, and onPause below does the same when
     * clearing it.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        isVisible = true;
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        isVisible = false;
    }
}
