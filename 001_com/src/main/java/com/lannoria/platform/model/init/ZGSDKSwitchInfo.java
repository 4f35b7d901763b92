/*
 * Holds the switches and host names of an initialisation response: ints and strings that Gson maps
 * from the JSON keys named by the constants below. When Gson builds the object, the public
 * no-argument constructor runs first, so fields with initialisers keep those values if their key
 * is absent. The object also travels as a Parcelable. writeToParcel and the Parcel constructor
 * must walk the same twenty-three fields in the same order and with the same types, or every later
 * value lands in the wrong field.
 */
package com.lannoria.platform.model.init;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZGSDKSwitchInfo implements Parcelable {

    private static final String FIELD_PAY_BTN = "payBtn";
    private static final String FIELD_RET = "ret";
    private static final String FIELD_START_COLLECT = "startCollect";
    private static final String FIELD_HTTP_COLLECT = "httpCollect";
    private static final String FIELD_GATEWAY = "gateway";
    private static final String FIELD_HOST = "host";
    private static final String FIELD_REPORT_HOST = "reportHost";
    private static final String FIELD_UPLOAD_HOST = "uploadHost";
    private static final String FIELD_CHECK_SWITCH = "checkSwitch";
    private static final String FIELD_BIND_PHONE = "bindphone";
    private static final String FIELD_NEED_REPORT = "needReport";  //是否需要上报
    private static final String FIELD_LOGIN_SHOW_PERMISSION_DIALOG = "loginShowPermissionDialog";  //登录成功后是否触发权限视频宣传弹框
    private static final String FIELD_BACK_SHOW_PERMISSION_DIALOG = "backShowPermissionDialog";  //是否需要返回视频宣传弹框
    private static final String FIELD_PAYBY_SMS_SHOW_PERMISSION_DIALOG = "payBySmsShowPermissionDialog";  //充值前是否触发权限视频宣传弹框
    private static final String FIELD_NUMBER_SHOW_PERMISSION_DIALOG = "numberShowPermissionDialog";    //充值后是否触发权限视频宣传弹框
    private static final String FIELD_APP_REPORT = "fruitList";  //是否上报app列表
    private static final String IS_SHOW_WZAPP = "isShowWzapp";  //是否跳转未知
    private static final String OPPO_NOTIF_PERMI = "oppoNotifPermi";    //oppo通知权限
    private static final String FIELD_COMMON_REPORT_SWITCH = "reportSwitch";    // 常用上报项
    private static final String FIELD_LOAD_REPLUGIN = "loadReplugin";
    private static final String PRIVACY_POLICY = "privacyPolicy";   // 充值是否用户隐私政策
    private static final String FIELD_USER_REAL_NAME_SWITCH = "realNameSwitch"; // 实名开关
    private static final String FIELD_GAME_MATCH_REPORT = "gameMatchReport";    // 游戏匹配信息上报开关

    /**
     * Defaults to 1, so a response without this key reads as 1. Objects rebuilt from a Parcel
     * overwrite this and every other default with the parcelled value.
     */
    @SerializedName(IS_SHOW_WZAPP)
    private int mIsShowWzapp = 1;
    @SerializedName(FIELD_NEED_REPORT)
    private int mNeedReport = 1;
    /**
     * Defaults to 1, unlike most switches here, which default to 0.
     */
    @SerializedName(FIELD_HTTP_COLLECT)
    private int mHttpCollect = 1;
    /** gateway字段，与httpCollect的关系如下 --
     *  gateway==0时，参考httpCollect并需要以HTTP进行收集
     **/
    @SerializedName(FIELD_GATEWAY)
    private int mGateway = 0;
    @SerializedName(FIELD_CHECK_SWITCH)
    private int mCheckSwitch = 0;
    @SerializedName(OPPO_NOTIF_PERMI)
    private int mOppoNotifPermi = 1;
    @SerializedName(FIELD_APP_REPORT)
    private int mAppReport = 0;
    @SerializedName(FIELD_LOGIN_SHOW_PERMISSION_DIALOG)
    private int mloginShowPermissionDialog = 0;
    @SerializedName(FIELD_BACK_SHOW_PERMISSION_DIALOG)
    private int mbackShowPermissionDialog = 0;
    @SerializedName(FIELD_PAYBY_SMS_SHOW_PERMISSION_DIALOG)
    private int mpayBySmsShowPermissionDialog = 0;
    @SerializedName(FIELD_NUMBER_SHOW_PERMISSION_DIALOG)
    private int mnumberShowPermissionDialog = 0;
    /**
     * Also defaults to 1 when the key is missing.
     */
    @SerializedName(FIELD_LOAD_REPLUGIN)
    private int mLoadReplugin = 1;
    @SerializedName(PRIVACY_POLICY)
    private int privacyPolicy = 0;
    @SerializedName(FIELD_USER_REAL_NAME_SWITCH)
    private int mRealNameSwitch = 0;

    @SerializedName(FIELD_GAME_MATCH_REPORT)
    private int gameMatchReport = 0;

    public int getmIsShowWzapp() {
        return mIsShowWzapp;
    }

    public void setmIsShowWzapp(int mIsShowWzapp) {
        this.mIsShowWzapp = mIsShowWzapp;
    }

    public int getmNeedReport() {
        return mNeedReport;
    }

    public void setmNeedReport(int mNeedReport) {
        this.mNeedReport = mNeedReport;
    }

    /**
     * mPayBtn is declared further down. Fields without initialisers (mPayBtn, mRet, mStartCollect,
     * mBindphone) are 0 when their key is absent, and the three host strings are null.
     */
    public int getPayBtn() {
        return mPayBtn;
    }

    public void setPayBtn(int payBtn) {
        this.mPayBtn = payBtn;
    }

    @SerializedName(FIELD_RET)
    private int mRet;

    public void setRet(int ret) {
        mRet = ret;
    }

    public int getRet() {
        return mRet;
    }

    @SerializedName(FIELD_PAY_BTN)
    private int mPayBtn;

    public int getStartCollect() {
        return mStartCollect;
    }

    public void setStartCollect(int startCollect) {
        this.mStartCollect = startCollect;
    }

    @SerializedName(FIELD_START_COLLECT)
    private int mStartCollect;

    public synchronized int getHttpCollect() {
        return mHttpCollect;
    }

    public void setGateway(int gateway) {
        this.mGateway = gateway;
    }
    /**
     * True only for exactly 0: gateway 1 or -1 both give false. mHttpCollect is not consulted
     * here, so callers needing both must read getHttpCollect separately.
     */
    public boolean needHttp() {
        return mGateway == 0;
    }

    public void setHttpCollect(int httpCollect) {
        this.mHttpCollect = httpCollect;
    }

    /**
     * Host strings stay null when absent, and Parcel writeString/readString carry that null
     * through unchanged.
     */
    @SerializedName(FIELD_HOST)
    private String mHost;
    @SerializedName(FIELD_REPORT_HOST)
    private String mReportHost;
    @SerializedName(FIELD_UPLOAD_HOST)
    private String mUploadHost;

    public String getHost() {
        return mHost;
    }

    public void setHost(String mHost) {
        this.mHost = mHost;
    }

    public String getReportHost() {
        return mReportHost;
    }

    public void setReportHost(String mReportHost) {
        this.mReportHost = mReportHost;
    }

    public String getUploadHost() {
        return mUploadHost;
    }

    public void setUploadHost(String mUploadHost) {
        this.mUploadHost = mUploadHost;
    }

    public int getCheckSwitch() {
        return mCheckSwitch;
    }

    public void setCheckSwitch(int mCheckSwitch) {
        this.mCheckSwitch = mCheckSwitch;
    }

    @SerializedName(FIELD_BIND_PHONE)
    private int mBindphone;
    public int getBindphone() {
        return mBindphone;
    }

    public void setBindphone(int mBindphone) {
        this.mBindphone = mBindphone;
    }

    public int getLoginShowPermissionDialog() {
        return mloginShowPermissionDialog;
    }

    public void setLoginShowPermissionDialog(int mloginShowPermissionDialog) {
        this.mloginShowPermissionDialog = mloginShowPermissionDialog;
    }

    public int getBackShowPermissionDialog() {
        return mbackShowPermissionDialog;
    }

    public void setBackShowPermissionDialog(int mbackShowPermissionDialog) {
        this.mbackShowPermissionDialog = mbackShowPermissionDialog;
    }

    public int getPayBySmsShowPermissionDialog() {
        return mpayBySmsShowPermissionDialog;
    }

    public void setPayBySmsShowPermissionDialog(int mpayBySmsShowPermissionDialog) {
        this.mpayBySmsShowPermissionDialog = mpayBySmsShowPermissionDialog;
    }

    public int getNumberShowPermissionDialog() {
        return mnumberShowPermissionDialog;
    }

    public void setNumberShowPermissionDialog(int mnumberShowPermissionDialog) {
        this.mnumberShowPermissionDialog = mnumberShowPermissionDialog;
    }

    public int getmAppReport() {
        return mAppReport;
    }

    public void setmAppReport(int mAppReport) {
        this.mAppReport = mAppReport;
    }

    /**
     * Returns 0 because only ints and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ints and strings in a fixed sequence that the Parcel constructor reads back one for
     * one; flags is not used. A new field must go in at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPayBtn);
        dest.writeInt(mRet);
        dest.writeInt(mStartCollect);
        dest.writeInt(mHttpCollect);
        dest.writeInt(mGateway);
        dest.writeString(mHost);
        dest.writeString(mReportHost);
        dest.writeString(mUploadHost);
        dest.writeInt(mCheckSwitch);
        dest.writeInt(mBindphone);
        dest.writeInt(mNeedReport);
        dest.writeInt(mloginShowPermissionDialog);
        dest.writeInt(mbackShowPermissionDialog);
        dest.writeInt(mpayBySmsShowPermissionDialog);
        dest.writeInt(mnumberShowPermissionDialog);
        dest.writeInt(mAppReport);
        // The only string among the switches, written between mAppReport and mLoadReplugin; the
        // matching readString in the constructor sits at the same point.
        dest.writeString(commonReportSwitch);
        dest.writeInt(mLoadReplugin);
        dest.writeInt(privacyPolicy);
        dest.writeInt(mOppoNotifPermi);
        dest.writeInt(mRealNameSwitch);
        dest.writeInt(mIsShowWzapp);
        dest.writeInt(gameMatchReport);
    }

    /**
     * Android finds this static field by name to rebuild instances. createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an array of null slots of the given
     * size.
     */
    public static final Creator<ZGSDKSwitchInfo> CREATOR = new Creator<ZGSDKSwitchInfo>() {

        @Override
        public ZGSDKSwitchInfo createFromParcel(Parcel source) {
            return new ZGSDKSwitchInfo(source);
        }

        @Override
        public ZGSDKSwitchInfo[] newArray(int size) {
            return new ZGSDKSwitchInfo[size];
        }
    };

    /**
     * Used for plain construction and by Gson, so the field initialisers above apply. The Parcel
     * constructor below does not rely on them.
     */
    public ZGSDKSwitchInfo() {
    }

    public int getmOppoNotifPermi() {
        return mOppoNotifPermi;
    }

    public void setmOppoNotifPermi(int mOppoNotifPermi) {
        this.mOppoNotifPermi = mOppoNotifPermi;
    }

    public int getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(int privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public int getmRealNameSwitch() {
        return mRealNameSwitch;
    }

    public void setmRealNameSwitch(int mRealNameSwitch) {
        this.mRealNameSwitch = mRealNameSwitch;
    }

    public int getGameMatchReport() {
        return gameMatchReport;
    }

    public void setGameMatchReport(int gameMatchReport) {
        this.gameMatchReport = gameMatchReport;
    }

    /**
     * Assigns every field from the parcel, so initialiser defaults have no effect on parcelled
     * copies. The read sequence and types must match writeToParcel exactly.
     */
    public ZGSDKSwitchInfo(Parcel in) {
        mPayBtn = in.readInt();
        mRet = in.readInt();
        mStartCollect = in.readInt();
        mHttpCollect = in.readInt();
        mGateway = in.readInt();
        mHost = in.readString();
        mReportHost = in.readString();
        mUploadHost = in.readString();
        mCheckSwitch = in.readInt();
        mBindphone = in.readInt();
        mNeedReport = in.readInt();

        mloginShowPermissionDialog = in.readInt();
        mbackShowPermissionDialog = in.readInt();
        mpayBySmsShowPermissionDialog = in.readInt();
        mnumberShowPermissionDialog = in.readInt();

        mAppReport = in.readInt();

        commonReportSwitch = in.readString();
        mLoadReplugin = in.readInt();

        privacyPolicy = in.readInt();

        mOppoNotifPermi = in.readInt();

        mRealNameSwitch = in.readInt();

        mIsShowWzapp = in.readInt();

        gameMatchReport = in.readInt();
    }

    /**
     * Stays null when the key is absent. It is the only switch kept as a string rather than an
     * int.
     */
    @SerializedName(FIELD_COMMON_REPORT_SWITCH)
    private String commonReportSwitch;

    public String getCommonReportSwitch() {
        return this.commonReportSwitch;
    }

    public void setCommonReportSwitch(final String commonReportSwitch) {
        this.commonReportSwitch = commonReportSwitch;
    }

    public int getmLoadReplugin() {
        return mLoadReplugin;
    }

    public void setmLoadReplugin(int mLoadReplugin) {
        this.mLoadReplugin = mLoadReplugin;
    }
}
