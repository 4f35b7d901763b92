/*
 * Describes one game's base configuration: channel identifiers, game and app ids, version, package
 * name, feature switches and display options. It is filled either by Gson, which maps JSON keys to
 * fields through the FIELD_ constants in @SerializedName, or through the setters, and it travels
 * between components as a Parcelable. Gson sets fields directly, so setter side effects such as
 * the extra report in setGameVersion run only when the setter is called explicitly. The Parcel
 * constructor and writeToParcel must list the same fields in the same order, since a Parcel
 * carries no field names.
 */
package com.zenrevia.commonlib.melrevo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lannoria.platform.ZGSDKForLannoRia;

/**
 * ZENGAME网游SDK个性化接口：游戏基础信息
 */
public class GameBaseInfo implements Parcelable {

    /**
     * JSON key names; changing one stops existing JSON that uses the old key from filling the
     * matching field.
     */
    private static final String FIELD_CHANNEL = "channel";// 指定不同渠道
    private static final String FIELD_MARKET_CHANNEL = "market_channel";// 指定市场不同渠道
    private static final String FIELD_GAME_ID = "game_id";
    private static final String FIELD_EMBED_GAME_ID = "embed_game_id";
    private static final String FIELD_SUB_CHANNEL = "sub_channel";// 指定渠道内不同方式
    private static final String FIELD_APP_ID = "app_id";
    private static final String FIELD_GAME_VERSION = "game_version";
    private static final String FIELD_PACKAGE_NAME = "package_name";
    /**
     * analytics, push and exception are kept as strings rather than booleans, so whatever text the
     * JSON holds is stored as it is.
     */
    private static final String FIELD_ANALYTICS = "analytics"; //关闭统计sdk
    private static final String FIELD_PUSH = "push"; //关闭推送sdk
    private static final String FIELD_EXCEPTION = "exception"; //关闭异常捕捉sdk
    private static final String FIELD_GAME_TYPE = "game_type";
    private static final String FIELD_DIALOG_STYLE = "dialog_style";
    private static final String FIELD_VOICE = "voice";//配置是否支持语音，可配置为：true,false
    private static final String FIELD_VIDEO = "video";//配置是否支持视频，可配置为：true,false
    private static final String FIELD_ORIENTATION = "orientation";//游戏支持的方向
    private static final String FIELD_MODULE = "module";//游戏启动器的游戏模式
    private static final String FIELD_CUSTOMER_SERVICE_TELEPHONE = "customer_service_telephone";
    private static final String FIELD_PACKAGE_TYPE = "package_type";//即时+普通
    private static final String FIELD_OPEN_PERMISSION_DIALOG = "open_permission_dialog";//Android6.0动态权限请求对话框

    private static final String LANNORIA_PRIVACY_PROTOCOL_URL = "lannoria_privacy_protocol_url";

    @SerializedName(FIELD_CHANNEL)
    private String mChannel;
    @SerializedName(FIELD_MARKET_CHANNEL)
    private String mMarketChannel;
    /**
     * Numeric fields stay 0 when the JSON lacks their key, because Gson leaves fields without a
     * matching key untouched.
     */
    @SerializedName(FIELD_GAME_ID)
    private int mGameId;
    @SerializedName(FIELD_EMBED_GAME_ID)
    private int mEmbedGameId;
    @SerializedName(FIELD_SUB_CHANNEL)
    private String mSubChannel;
    @SerializedName(FIELD_APP_ID)
    private String mAppId;
    @SerializedName(FIELD_GAME_VERSION)
    private int mGameVersion;
    private String mUpdateChannel;
    @SerializedName(FIELD_PACKAGE_NAME)
    private String mPackageName;
    @SerializedName(FIELD_ANALYTICS)
    private String mAnalytics;
    @SerializedName(FIELD_PUSH)
    private String mPush;
    @SerializedName(FIELD_EXCEPTION)
    private String mException;
    @SerializedName(FIELD_GAME_TYPE)
    private String mGameType;
    @SerializedName(FIELD_DIALOG_STYLE)
    private int mDialogStyle;
    @SerializedName(FIELD_VOICE)
    private String mVoice;
    @SerializedName(FIELD_VIDEO)
    private String mVideo;
    @SerializedName(FIELD_ORIENTATION)
    private String mOrientation;
    /**
     * Boolean fields take JSON true or false; a missing key leaves them false.
     */
    @SerializedName(FIELD_MODULE)
    private boolean mModule;
    @SerializedName(FIELD_CUSTOMER_SERVICE_TELEPHONE)
    private String mCustomerServiceTelephone;
    @SerializedName(FIELD_PACKAGE_TYPE)
    private String mPackageType;
    @SerializedName(FIELD_OPEN_PERMISSION_DIALOG)
    private boolean mOpenPermissionDialog;

    @SerializedName(LANNORIA_PRIVACY_PROTOCOL_URL)
    private String lannoria_privacy_protocol_url;

    /**
     * Gson uses this no-argument constructor when it is present, so fields start at Java defaults
     * before JSON values are applied.
     */
    public GameBaseInfo() {

    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setAnalytics(String param) {
        this.mAnalytics = param;
    }

    public String getAnalytics() {
        return mAnalytics;
    }
    public void setPush(String param) {
        this.mPush = param;
    }

    public String getPush() {
        return mPush;
    }

    public void setException(String param) {
        this.mException = param;
    }

    public String getException() {
        return mException;
    }

    public String getGameType() {
        return mGameType;
    }

    public void setGameType(String gameType) {
        this.mGameType = gameType;
    }

    public void setMarketChannel(String marketChannel) {
        this.mMarketChannel = marketChannel;
    }

    public String getMarketChannel() {
        return mMarketChannel;
    }

    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public int getGameId() {
        return mGameId;
    }

    /**
     * Reads mEmbedGameId, the field that Gson fills from the embed_game_id key.
     */
    public int getEmbdeGameId() {
        return mEmbedGameId;
    }

    public void setEmbdeGameId(int embedGameId) {
        this.mEmbedGameId = embedGameId;
    }

    public void setSubChannel(String subChannel) {
        this.mSubChannel = subChannel;
    }

    public String getSubChannel() {
        return mSubChannel;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Besides storing the value, this setter reports it to ZGSDKForLannoRia under the key
     * gameVersion. Neither Gson loading nor the Parcel constructor goes through here, so those
     * paths do not make that report.
     */
    public void setGameVersion(int gameVersion) {
        this.mGameVersion = gameVersion;
        ZGSDKForLannoRia.addAppExtInfo("gameVersion", gameVersion);
    }

    public int getGameVersion() {
        return mGameVersion;
    }

    public void setUpdateChannel(String channel) {
        this.mUpdateChannel = channel;
    }

    public String getUpdateChannel() {
        return mUpdateChannel;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public int getDialogStyle() {
        return mDialogStyle;
    }

    public void setDialogStyle(int dialogStyle) {
        this.mDialogStyle = dialogStyle;
    }

    public String getVoice() {
        return mVoice;
    }

    public String getVideo() {
        return mVideo;
    }

    public void setVideo(String video) {
        this.mVideo = video;
    }

    public void setVoice(String voice) {
        this.mVoice = voice;
    }

    public String getOrientation() {
        return mOrientation;
    }

    public void setOrientation(String orientation) {
        this.mOrientation = orientation;
    }

    public boolean isModule() {
        return mModule;
    }

    public void setModule(boolean module) {
        this.mModule = module;
    }

    public void setCustomerServiceTelephone(String customerServiceTelephone) {
        this.mCustomerServiceTelephone = customerServiceTelephone;
    }

    public String getCustomerServiceTelephone() {
        return mCustomerServiceTelephone;
    }

    public String getPackageType() {
        return mPackageType;
    }

    public void setPackageType(String packageType) {
        this.mPackageType = packageType;
    }

    public boolean isOpenPermissionDialog() {
        return mOpenPermissionDialog;
    }

    public void setOpenPermissionDialog(boolean openPermissionDialog) {
        this.mOpenPermissionDialog = openPermissionDialog;
    }

    public void setLannoriaPrivacyProtocolUrl(String lannoria_privacy_protocol_url) {
        this.lannoria_privacy_protocol_url = lannoria_privacy_protocol_url;
    }

    public String getLannoriaPrivacyProtocolUrl() {
        return lannoria_privacy_protocol_url;
    }

    /** Parcelable Object */

    public static final Creator<GameBaseInfo> CREATOR = new Creator<GameBaseInfo>() {
        // Delegates to the Parcel constructor, which reads the fields back in the order
        // writeToParcel wrote them.
        @Override
        public GameBaseInfo createFromParcel(Parcel source) {
            return new GameBaseInfo(source);
        }

        // Used when unparceling arrays; every slot starts out null.
        @Override
        public GameBaseInfo[] newArray(int size) {
            return new GameBaseInfo[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: 22 values, with strings and
     * ints interleaved. A new field must be added at the same position in both methods, otherwise
     * every later field reads the wrong bytes.
     */
    public GameBaseInfo(Parcel parcel) {
        mChannel = parcel.readString();
        mMarketChannel = parcel.readString();
        mGameId = parcel.readInt();
        mEmbedGameId = parcel.readInt();
        mSubChannel = parcel.readString();
        mAppId = parcel.readString();
        // Assigned directly, so unparceling does not repeat the report that setGameVersion makes.
        mGameVersion = parcel.readInt();
        mUpdateChannel = parcel.readString();
        mPackageName = parcel.readString();
        mAnalytics = parcel.readString();
        mPush = parcel.readString();
        mException = parcel.readString();
        mGameType = parcel.readString();
        mDialogStyle = parcel.readInt();
        mVoice = parcel.readString();
        mVideo = parcel.readString();
        mOrientation = parcel.readString();
        // Booleans travel as ints: 1 means true and any other value means false, matching the 1 or
        // 0 that writeToParcel writes.
        mModule = parcel.readInt() == 1;
        mCustomerServiceTelephone = parcel.readString();
        mPackageType = parcel.readString();
        mOpenPermissionDialog = parcel.readInt() == 1;
        lannoria_privacy_protocol_url = parcel.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mChannel);
        dest.writeString(mMarketChannel);
        dest.writeInt(mGameId);
        dest.writeInt(mEmbedGameId);
        dest.writeString(mSubChannel);
        dest.writeString(mAppId);
        dest.writeInt(mGameVersion);
        dest.writeString(mUpdateChannel);
        dest.writeString(mPackageName);
        dest.writeString(mAnalytics);
        dest.writeString(mPush);
        dest.writeString(mException);
        dest.writeString(mGameType);
        dest.writeInt(mDialogStyle);
        dest.writeString(mVoice);
        dest.writeString(mVideo);
        dest.writeString(mOrientation);
        // Written as 1 for true and 0 for false; the constructor reads these back with == 1.
        dest.writeInt(mModule ? 1 : 0);
        dest.writeString(mCustomerServiceTelephone);
        dest.writeString(mPackageType);
        dest.writeInt(mOpenPermissionDialog ? 1 : 0);
        // The last field written; any field appended after it must also be read last in the Parcel
        // constructor.
        dest.writeString(lannoria_privacy_protocol_url);
    }
}
