/*
 * Base class for ad plugins. init and the lifecycle methods are empty hooks for subclasses, and
 * the class supplies helpers that send ad events to ReportManager. Each report builds a fresh
 * AdReportBean with only type, ad id, app id, third-party placement id and message set. It then
 * flattens the bean with build and sends it under AD_REPORT_MAIN_EVENT with the given event id.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;

import com.lannoria.platform.report.ReportManager;

import java.util.Vector;

import org.json.JSONObject;

public class AdRootInherit {

    /**
     * 缓存类型
     */
    protected Vector<Integer> mAdCacheList;

    public AdRootInherit() {
    }

    /**
     * 初始化广告
     */
    public void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack) {

    }

    /**
     * Keeps the caller's Vector itself, not a copy, so later changes the caller makes are visible
     * through mAdCacheList.
     */
    public void setCacheList2(Vector<Integer> adCacheList) {
        mAdCacheList = adCacheList;
    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }


    public void startLoadReport(int adType, int adsId, String adAppId, String thirdPlacementId, String msg) {
        adReport(adType, adsId, adAppId, thirdPlacementId, msg, AdsConstant.SE_AD_START_LOAD);
    }

    public void loadSuccessReport(int adType, int adsId, String adAppId, String thirdPlacementId, String msg) {
        adReport(adType, adsId, adAppId, thirdPlacementId, msg, AdsConstant.SE_AD_READY);
    }

    /**
     * Fields not set here, such as placementId and uiType, go out as empty text or 0.
     */
    public void adReport(int adType, int adsId, String adAppId, String thirdPlacementId, String msg, int eventId) {
        AdReportBean adReportBean = new AdReportBean();
        adReportBean.setAdType(adType);
        adReportBean.setAdsId(adsId);
        adReportBean.setAdAppId(adAppId);
        adReportBean.setThirdPlacementId(thirdPlacementId);
        adReportBean.setMsg(msg);
        ReportManager.getInstance().eventReport(AdsConstant.AD_REPORT_MAIN_EVENT, eventId, adReportBean.build());
    }

}
