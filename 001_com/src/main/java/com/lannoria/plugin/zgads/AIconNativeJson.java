/*
 * Base for sub-plugins that show native icon ads described by JSON and track each shown ad by
 * placement id. The five-argument display stores an AdCacheObj under the placement id in
 * AdObjManager. It then calls the subclass's abstract display with a wrapper callback that passes
 * each result to the caller's stored callback, and drops the record and its view on states 2, 3 or
 * 6. subLoad drives preloading through preLoadIconNativeJson, retrying on failure and listing
 * AD_TYPE_NATIVE_ICON_JSON in the cache list on success.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public abstract class AIconNativeJson extends AdRootInherit {
    /**
     * Starts true and follows the lifecycle overrides below: onResume sets it and onPause clears
     * it.
     */
    protected boolean isVisible;
    /**
     * Retry delays, one per retry, each multiplied by 1000 before scheduling; the array length
     * caps the retries at five.
     */
    static final int[] RETRY_LIST = {3, 3, 3, 6, 9};

    public AIconNativeJson() {
        isVisible = true;
    }

    public abstract void displayAIconNativeJsonAd(Activity activity, int adType, JSONObject jsonObject,
                                        IAdPluginCallBack iAdPluginCallBack);

    public abstract void removeAd(Activity activity, int adType, JSONObject jsonObject,
                            IAdPluginCallBack callBack);

    /**
     * The base version does nothing and never calls back, so subLoad's success and retry handling
     * only run when an override reports through the callback.
     */
    public void preLoadIconNativeJson(Activity activity, IAdPreloadCallBack callBack) {
    }

    /**
     * The type is taken out of the cache list first so it isn't reported as ready while a fresh
     * preload is pending; only the success callback puts it back.
     */
    protected void subLoad(final Activity activity) {
        if (mAdCacheList.contains(AdsConstant.AD_TYPE_NATIVE_ICON_JSON)) {
            mAdCacheList.removeElement(AdsConstant.AD_TYPE_NATIVE_ICON_JSON);
        }

        final IAdPreloadCallBack preloadCallback = new IAdPreloadCallBack() {
            // The retry counter lives on the callback instance, so it carries across retries but
            // is never reset, even after a success.
            int index = 0;
            @Override
            public void success() {
                ZGLog.e("ad_info", "AD_TYPE_NATIVE_ICON_JSON 广告预加载成功");
                // The contains check keeps the type listed at most once, however many successes
                // arrive.
                if (!mAdCacheList.contains(AdsConstant.AD_TYPE_NATIVE_ICON_JSON)) {
                    mAdCacheList.add(AdsConstant.AD_TYPE_NATIVE_ICON_JSON);
                }
            }

            @Override
            public void failure(String reason) {
                // Example: the first failure reads RETRY_LIST[0]=3 and sets index to 1; the fifth
                // reads RETRY_LIST[4]=9 and sets index to 5; a sixth failure finds index equal to
                // the length and gives up.
                if (index < RETRY_LIST.length) {
                    ZGLog.e("ad_info", "AD_TYPE_NATIVE_ICON_JSON 广告预加载失败，重试第" + (index + 1) + "次");
                    final int delay = RETRY_LIST[index];
                    index++;
                    // Handing this same callback to the retry is what carries index forward; a new
                    // callback would restart the count at zero.
                    final IAdPreloadCallBack retryCallback = this;
                    AdUtils.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            preLoadIconNativeJson(activity, retryCallback);
                        }
                    }, delay * 1000);

                } else {
                    ZGLog.e("ad_info", "AD_TYPE_NATIVE_ICON_JSON 广告预加载失败，重试失败");
                }
            }
        };

        preLoadIconNativeJson(activity, preloadCallback);
    }


    /**
     * Attaches the view to the record stored for placementId. If no AdCacheObj is stored there any
     * more, for example after a 2, 3 or 6 result removed it, the view is taken down instead.
     */
    protected void addNativeJsonView(String placementId, AdCustomView adCustomView){
        Object valueAdView = AdObjManager.getAdView(placementId);
        if (valueAdView instanceof AdCacheObj) {
            AdCacheObj adCacheObj = (AdCacheObj) valueAdView;
            adCacheObj.setCustomView(adCustomView);
            AdObjManager.addAdView(placementId, adCacheObj);
        } else {
            if (adCustomView != null) {
                adCustomView.removeView();
            }
        }
    }

    private void multiNativeJsonRemove(String placementId) {
        //移除指定的
        if (!TextUtils.isEmpty(placementId)) {
            Object valueAdView = AdObjManager.getAdView(placementId);
            if (valueAdView instanceof AdCacheObj) {
                AdCacheObj adCacheObj = (AdCacheObj) valueAdView;
                AdCustomView adCustomView = adCacheObj.getCustomView();
                if (adCustomView != null) {
                    adCustomView.removeView();
                }
                AdObjManager.removeAdView(placementId);
            }
        }
    }

    /**
     * Finds the caller's callback through the stored AdCacheObj, so once the record is removed,
     * later results for that placement go nowhere.
     */
    private void multiNativeJsonCallback(String placementId, int state, String msg, JSONObject jsonObject) {
        if (!TextUtils.isEmpty(placementId)) {
            Object obj = AdObjManager.getAdView(placementId);
            if (obj instanceof AdCacheObj) {
                AdCacheObj adCacheObj = (AdCacheObj) obj;
                IAdPluginCallBack callBack = adCacheObj.getCallBack();
                if (callBack != null) {
                    callBack.onFinish(state, msg, jsonObject);
                }
            }
        }
    }

    /**
     * An empty placementId, or one already stored, is rejected with state 6 and no record is made.
     * A second display for the same id keeps getting 6 until the first one's record is removed.
     */
    public void displayAIconNativeJsonAd(Activity activity, int adType, final String placementId, JSONObject jsonObject,
                                        final IAdPluginCallBack callBack) {
        if(TextUtils.isEmpty(placementId)){
            callBack.onFinish(6, "placementId is null", null);
        }else {
            if (AdObjManager.containsAdView(placementId)) { //已经包含
                callBack.onFinish(6, "广告位" + placementId + "已添加", null);
            } else { //首次增加
                AdCacheObj objCache = new AdCacheObj(callBack, jsonObject, System.currentTimeMillis());
                AdObjManager.addAdView(placementId, objCache);


                displayAIconNativeJsonAd(activity, adType, jsonObject, new IAdPluginCallBack() {
                    @Override
                    public void onFinish(final int state, final String msg, JSONObject jo) {
                        // Forwarding must come before removal, because multiNativeJsonCallback
                        // reaches the caller's callback through the record that
                        // multiNativeJsonRemove deletes.
                        multiNativeJsonCallback(placementId, state, msg, jo);

                        if(state == 3 || state == 2 || state == 6) {
                            multiNativeJsonRemove(placementId);
                        }
                    }
                });
            }
        }
    }
    /**
     * Clears this class's record and view first, then lets the subclass remove its ad. When
     * nothing is stored under placementId, neither step happens and callBack is never called.
     */
    public void removeAd(Activity activity, int adType, final String placementId, JSONObject jsonObject,
                            final IAdPluginCallBack callBack) {
        if(TextUtils.isEmpty(placementId)){
            callBack.onFinish(6, "placementId is null", null);
        }else {
            if (AdObjManager.containsAdView(placementId)) { //已经包含
                multiNativeJsonRemove(placementId);
                removeAd(activity, adType, jsonObject, callBack);
            }
        }
    }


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
