/*
 * Holds the base configuration record. Gson fills its fields from JSON using the keys in the
 * FIELD_ constants, getters and setters expose them, and the Parcelable methods copy the record
 * between Android components. ZGSDKConfig reads the comma-separated name fields sdk_default,
 * sdk_support, pay_default, pay_support, share and adsplugin from it. writeToParcel and the Parcel
 * constructor must list fields in the same order and with the same types, with booleans written as
 * ints. That order follows neither the declaration order nor the JSON keys, so a new parceled
 * field has to go in at the same position in both.
 */
package com.lannoria.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrevo.annotation.Keep;

/**
 * 基础配置信息
 */

@Keep
public class ZGSDKBaseInfo implements Parcelable {

    private static final String FIELD_SDK_VERSION = "sdk_version";
    private static final String FIELD_SDK_DEFAULT = "sdk_default";
    private static final String FIELD_SDK_SUPPORT = "sdk_support";
    private static final String FIELD_PAY_SUPPORT = "pay_support";
    private static final String FIELD_PAY_DEFAULT = "pay_default";
    private static final String FIELD_PAY_SELECT = "pay_select";
    private static final String FIELD_PAY_AFTER = "pay_after";
    private static final String FIELD_OFFLINE = "offline";
    private static final String FIELD_HOST = "host";
    private static final String FIELD_REPORT_HOST = "report_host";
    private static final String FIELD_UPLOAD_HOST = "upload_host";
    private static final String FIELD_BIND_MOBILE = "bind_mobile";
    private static final String FIELD_SHARE = "share";
    private static final String FIELD_MM_REPORT = "mm_report";
    private static final String FIELD_APKTOOLS_VERSION = "atv";
    private static final String FIELD_EXT_PLUGIN = "ext_plugin";
    private static final String FIELD_ADS_PLUGIN = "adsplugin";
    private static final String FIELD_HT_BACKUP = "ht_backup";
    private static final String FIELD_CUSTOMER_SERVICE_TELEPHONE = "customer_service_telephone";
    private static final String FIELD_LOADING_SKIN = "loading_skin";
    private static final String FIELD_MARKET_TYPE = "market_type";
    private static final String FIELD_PUSH = "push";
    private static final String FIELD_IS_REPLUGIN = "is_replugin";
    private static final String FIELD_IS_FORCE_LOGIN = "is_force_login";
    private static final String FIELD_INSTALL_FRAME = "install_frame";
    private static final String FIELD_ANALYTICS = "analytics";

    /**
     * 版本信息
     */
    @SerializedName(FIELD_SDK_VERSION)
    private int mSdkVersion;

    /**
     * 启动的SDKs.如：183,161.
     */
    @SerializedName(FIELD_SDK_DEFAULT)
    private String mSdkDefault;

    /**
     * 支持的SDKs
     */
    @SerializedName(FIELD_SDK_SUPPORT)
    private String mSdkSupport;

    /**
     * 支持的支付SDK
     */
    @SerializedName(FIELD_PAY_SUPPORT)
    private String mPaySupport;

    /**
     * 默认支付方式
     */
    @SerializedName(FIELD_PAY_DEFAULT)
    private String mPayDefault;

    /**
     * Boolean flags read from JSON; a missing key leaves them false.
     */
    @SerializedName(FIELD_PAY_SELECT)
    private boolean mPaySelect;

    @SerializedName(FIELD_PAY_AFTER)
    private boolean mPayAfter;

    /**
     * 设置离线运行状态
     */
    @SerializedName(FIELD_OFFLINE)
    private boolean mOffline;

    @SerializedName(FIELD_HOST)
    private String mHost;

    @SerializedName(FIELD_REPORT_HOST)
    private String mReportHost;

    @SerializedName(FIELD_UPLOAD_HOST)
    private String mUploadHost;

    @SerializedName(FIELD_BIND_MOBILE)
    private boolean mBindMobile;

    /**
     * A comma-separated list; ZGSDKConfig.buildShare drops empty and "null" pieces and keeps the
     * rest in order.
     */
    @SerializedName(FIELD_SHARE)
    private String mShare;

    @SerializedName(FIELD_MM_REPORT)
    private boolean mmReport;

    /**
     * Read from the short JSON key "atv".
     */
    @SerializedName(FIELD_APKTOOLS_VERSION)
    private int mATV;

    /**
     * ext_plugin
     */
    @SerializedName(FIELD_EXT_PLUGIN)
    private String mExtPlugin;

    /**
     * ads_plugin=adsplugin
     */
    @SerializedName(FIELD_ADS_PLUGIN)
    private String mAdsPlugin = "";

    /**
     * 备用 host
     */
    @SerializedName(FIELD_HT_BACKUP)
    private String mHtBackup;

    /**
     * 游戏客服电话
     */
    @SerializedName(FIELD_CUSTOMER_SERVICE_TELEPHONE)
    private String mCustomerServiceTelephone;

    /**
     * 加载的皮肤类型。（启动界面）
     */
    @SerializedName(FIELD_LOADING_SKIN)
    private int mLoadingSkin;

    /**
     * 渠道类型。
     */
    @SerializedName(FIELD_MARKET_TYPE)
    private int mMarketType;


    @SerializedName(FIELD_PUSH)
    private String mPush;

    @SerializedName(FIELD_IS_REPLUGIN)
    private boolean isReplugin;

    @SerializedName(FIELD_IS_FORCE_LOGIN)
    private boolean mIsForceLogin;

    @SerializedName(FIELD_ANALYTICS)
    private String analyticsSdk;

    /**
     * Starts empty, like mAdsPlugin, so a record built with the no-arg constructor and never set
     * returns "" for both rather than null.
     */
    @SerializedName(FIELD_INSTALL_FRAME)
    private String mInstallFrame = "";

    /**
     * Gson uses a no-arg constructor when one exists, so the field initialisers run and JSON
     * without install_frame or adsplugin keeps the empty defaults.
     */
    public ZGSDKBaseInfo() {
    }

    public String getmInstallFrame() {
        return mInstallFrame;
    }

    public void setmInstallFrame(String mInstallFrame) {
        this.mInstallFrame = mInstallFrame;
    }

    public boolean isReplugin() {
        return isReplugin;
    }

    public void setReplugin(boolean replugin) {
        isReplugin = replugin;
    }

    public int getmLoadingSkin() {
        return mLoadingSkin;
    }

    public void setmLoadingSkin(int mLoadingSkin) {
        this.mLoadingSkin = mLoadingSkin;
    }

    public void setSdkVersion(int version) {
        mSdkVersion = version;
    }

    public int getSdkVersion() {
        return mSdkVersion;
    }

    public void setSdkDefault(String def) {
        mSdkDefault = def;
    }

    public String getSdkDefault() {
        return mSdkDefault;
    }

    public void setSdkSupport(String sdkSupport) {
        this.mSdkSupport = sdkSupport;
    }

    public String getSdkSupport() {
        return mSdkSupport;
    }

    public void setPaySupport(String paySupport) {
        this.mPaySupport = paySupport;
    }

    public String getPaySupport() {
        return mPaySupport;
    }

    public void setPayDefault(String payDefault) {
        this.mPayDefault = payDefault;
    }

    public String getPayDefault() {
        return mPayDefault;
    }

    public void setPaySelect(boolean paySelect) {
        this.mPaySelect = paySelect;
    }

    public boolean isPaySelect() {
        return mPaySelect;
    }

    public void setPayAfter(boolean payAfter) {
        this.mPayAfter = payAfter;
    }

    public boolean isPayAfter() {
        return mPayAfter;
    }

    public void setOffline(boolean offline) {
        mOffline = offline;
    }

    public boolean isOffline() {
        return mOffline;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public String getHost() {
        return mHost;
    }

    public String getReportHost() {
        return mReportHost;
    }

    public void setReportHost(String host) {
        mReportHost = host;
    }

    public String getUploadHost() {
        return mUploadHost;
    }

    public void setUploadHost(String host) {
        mUploadHost = host;
    }

    public boolean isBindMobile() {
        return mBindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        this.mBindMobile = bindMobile;
    }

    public String getShare() {
        return mShare;
    }

    public void setShare(String share) {
        this.mShare = share;
    }

    public boolean isMmReport() {
        return mmReport;
    }

    public void setMmReport(boolean mmReport) {
        this.mmReport = mmReport;
    }

    public int getATV() {
        return mATV;
    }

    public void setATV(int version) {
        this.mATV = version;
    }

    public String getExtPlugin() {
        return mExtPlugin;
    }

    public void setExtPlugin(String extPlugin) {
        this.mExtPlugin = extPlugin;
    }

    public String getAdsPlugin() {
        return mAdsPlugin;
    }

    public void setAdsPlugin(String adsPlugin) {
        this.mAdsPlugin = adsPlugin;
    }

    public String getHtBackup() {
        return mHtBackup;
    }

    public void setHtBackup(String htBackup) {
        this.mHtBackup = htBackup;
    }

    /**
     * Always 0. No field or JSON key backs it, and it is not written to the parcel.
     */
    public int getDialogStyle() {
        return 0;
    }

    public void setCustomerServiceTelephone(String customerServiceTelephone) {
        this.mCustomerServiceTelephone = customerServiceTelephone;
    }

    public String getCustomerServiceTelephone() {
        return mCustomerServiceTelephone;
    }

    public int getMarketType() {
        return mMarketType;
    }

    public void setMarketType(int marketType) {
        this.mMarketType = marketType;
    }


    public void setPush(String mPush) {
        this.mPush = mPush;
    }

    public String getPush() {
        return mPush;
    }

    public boolean isForceLogin() {
        return mIsForceLogin;
    }

    public void setIsForceLogin(boolean forceLogin) {
        this.mIsForceLogin = forceLogin;
    }

    public String getAnalyticsSdk() {
        return analyticsSdk;
    }

    public void setAnalyticsSdk(String analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the parcel format: 25 values, read back one by one in the same sequence
     * by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSdkVersion);
        dest.writeString(mSdkDefault);
        dest.writeString(mSdkSupport);
        dest.writeString(mPaySupport);
        dest.writeString(mPayDefault);
        // Booleans are written as 1 or 0 and read back as true only for 1.
        dest.writeInt(mPaySelect ? 1 : 0);
        dest.writeInt(mPayAfter ? 1 : 0);
        dest.writeInt(mOffline ? 1 : 0);
        dest.writeString(mHost);
        dest.writeString(mReportHost);
        dest.writeString(mUploadHost);
        dest.writeInt(mBindMobile ? 1 : 0);
        dest.writeString(mShare);
        dest.writeInt(mmReport ? 1 : 0);
        dest.writeInt(mATV);
        // Telephone, loading skin and adsPlugin come here, out of declaration order; the reader
        // follows the same sequence.
        dest.writeString(mCustomerServiceTelephone);
        dest.writeInt(mLoadingSkin);
        dest.writeString(mAdsPlugin);
        dest.writeString(mHtBackup);
        dest.writeInt(mMarketType);
        dest.writeString(mPush);
        dest.writeInt(isReplugin ? 1 : 0);
        dest.writeInt(mIsForceLogin ? 1 : 0);
        // Install frame is written before analytics, the reverse of their declaration order.
        dest.writeString(mInstallFrame);
        dest.writeString(analyticsSdk);
    }

    /**
     * Reads in exactly the order of writeToParcel. A single swapped or skipped read shifts every
     * later value; for example, reading loading skin before the telephone would take an int from
     * where a string was written.
     */
    public ZGSDKBaseInfo(Parcel in) {
        mSdkVersion = in.readInt();
        mSdkDefault = in.readString();
        mSdkSupport = in.readString();
        mPaySupport = in.readString();
        mPayDefault = in.readString();
        mPaySelect = in.readInt() == 1;
        mPayAfter = in.readInt() == 1;
        mOffline = in.readInt() == 1;
        mHost = in.readString();
        mReportHost = in.readString();
        mUploadHost = in.readString();
        mBindMobile = in.readInt() == 1;
        mShare = in.readString();
        mmReport = in.readInt() == 1;
        mATV = in.readInt();
        mCustomerServiceTelephone = in.readString();
        mLoadingSkin = in.readInt();
        // A record that started with the "" default writes "" and reads "" back, so the empty
        // value survives the copy.
        mAdsPlugin = in.readString();
        mHtBackup = in.readString();
        mMarketType = in.readInt();
        mPush = in.readString();
        isReplugin = in.readInt() == 1;
        mIsForceLogin = in.readInt() == 1;
        mInstallFrame = in.readString();
        analyticsSdk = in.readString();

    }


    /**
     * Android finds this public static field by the name CREATOR to rebuild records from a Parcel.
     * newArray returns an array of nulls of the given size.
     */
    public static final Creator<ZGSDKBaseInfo> CREATOR = new Creator<ZGSDKBaseInfo>() {

        @Override
        public ZGSDKBaseInfo createFromParcel(Parcel in) {
            return new ZGSDKBaseInfo(in);
        }

        @Override
        public ZGSDKBaseInfo[] newArray(int size) {
            return new ZGSDKBaseInfo[size];
        }
    };

}
