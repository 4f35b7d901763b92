package com.lannoria.plugin.zgads;

/**
 * The ad the server picked for a placement: the network (adsId, adsName), the ad type and the
 * serial number it is reported under.
 */
public class ZGAdInfo {
    private int mAdsId;
    private int mAdType;
    private String mAdsName;
    private String mSerialNum;
    private String mAppExtra;
    private String mExtraInfo;
    /**
     * Null until setReadyNum is called; neither constructor sets it.
     */
    private String mReadyNum;

    /**
     * Leaves the serial number, app extra and extra info null.
     */
    public ZGAdInfo(int adsId, int adType, String adsName) {
        mAdsId = adsId;
        mAdType = adType;
        mAdsName = adsName;
    }

    public ZGAdInfo(int adsId, int adType, String adsName, String serialNum, String appExtra, String extraInfo) {
        this(adsId, adType, adsName);
        mSerialNum = serialNum;
        mAppExtra = appExtra;
        mExtraInfo = extraInfo;
    }

    public int getAdsId() {
        return mAdsId;
    }

    public int getAdType() {
        return mAdType;
    }

    public String getAdsName() {
        return mAdsName;
    }

    public String getSerialNum() {
        return mSerialNum;
    }

    /**
     * The serial number and the ready number are the only fields that can change after
     * construction.
     */
    public void setSerialNum(String serialNum) {
        mSerialNum = serialNum;
    }

    public String getAppExtra() {
        return mAppExtra;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public String getReadyNum() {
        return mReadyNum;
    }

    public void setReadyNum(String readyNum) {
        mReadyNum = readyNum;
    }
}
