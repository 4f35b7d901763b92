/*
 * Holds the fields of one ad event report, and build flattens them into a single '#'-separated
 * string. The setters may be called in any order before build. Strings that are null, empty or the
 * text "null" become empty fields, while the int fields are always written as numbers, 0 when
 * unset.
 */
package com.lannoria.plugin.zgads;

import android.text.TextUtils;

/**
 * 广告打点上报信息
 */

public class AdReportBean {
    /**
     * 广告产品类型
     */
    private int adType;
    /**
     * 广告放置信息
     */
    private String placementId;
    /**
     * 广告放置信息尾部
     */
    private String placementSubId;
    /**
     * 广告Id
     */
    private int adsId;
    private String serialNum;
    /**
     * 错误信息，主要打点信息
     */
    private String msg;
    /**
     * 业务参数
     */
    private String appExtra;
    /**
     * 跟游戏业务无关的参数
     */
    private String extraInfo;
    //渠道appId
    private String adAppId;

    private String thirdPlacementId;
    private int uiType;

    private String subAds;//所有缓存

    private String mediaId;//媒体Id
    private String thirdMaterialData;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementSubId() {
        return placementSubId;
    }

    public void setPlacementSubId(String placementSubId) {
        this.placementSubId = placementSubId;
    }

    public int getAdsId() {
        return adsId;
    }

    public void setAdsId(int adsId) {
        this.adsId = adsId;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAppExtra() {
        return appExtra;
    }

    public void setAppExtra(String appExtra) {
        this.appExtra = appExtra;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getThirdPlacementId() {
        return thirdPlacementId;
    }

    public void setThirdPlacementId(String thirdPlacementId) {
        this.thirdPlacementId = thirdPlacementId;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public String getSubAds() {
        return subAds;
    }

    public void setSubAds(String subAds) {
        this.subAds = subAds;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getThirdMaterialData() {
        return thirdMaterialData;
    }

    public void setThirdMaterialData(String thirdMaterialData) {
        this.thirdMaterialData = thirdMaterialData;
    }

    /**
     * Joins 15 fields in a fixed order with 14 '#' separators, and the fourteenth slot is always
     * empty. For example, adType 2, adsId 5 and msg "timeout" with nothing else set gives
     * "2###5##timeout#####0####", where the 0 is the default uiType. build leaves a '#' inside a
     * value as it is; AdUtils.isFixMsg turns '#' into '_' for text passed through it.
     */
    public String build() {
        StringBuilder builder = new StringBuilder()
                .append(adType)
                .append("#")
                .append(fixStr(placementId))
                .append("#")
                .append(fixStr(placementSubId))
                .append("#")
                .append(adsId)
                .append("#")
                .append(fixStr(serialNum))
                .append("#")
                .append(fixStr(msg))
                .append("#")
                .append(fixStr(appExtra))
                .append("#")
                .append(fixStr(extraInfo))
                .append("#")
                .append(fixStr(adAppId))
                .append("#")
                .append(fixStr(thirdPlacementId))
                .append("#")
                .append(uiType)
                .append("#")
                .append(fixStr(subAds))
                //媒体Id
                .append("#")
                .append(fixStr(mediaId))
                .append("#")
                .append(fixStr(""))
                .append("#")
                .append(fixStr(thirdMaterialData));
        // As a result, only the first build after setThirdMaterialData carries that value, and
        // later builds of the same bean leave the last field empty.
        thirdMaterialData = "";//上报完数据后清空
        return builder.toString();
    }

    private String fixStr(String str) {
        // The literal text "null", as String.valueOf gives for a null reference, is also treated
        // as empty.
        return TextUtils.isEmpty(str) || "null".equals(str) ? "" : str;
    }
}
