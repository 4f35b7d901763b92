/*
 * Holds one user's login data. Gson fills it from the server's JSON through the @SerializedName
 * names, AccountManager reads the username, password and mobile from it, and Parcelable lets it
 * travel in Intents and Bundles. The parcel constructor and writeToParcel must read and write the
 * fields in exactly the same order, which differs from the declaration order. Apart from that, the
 * class is plain getters and setters with no checks.
 */
package com.lannoria.sdk.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrevo.annotation.Keep;

@Keep
public class ZenUserInfo implements Parcelable {

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the parcel constructor,
     * so any change to the field order belongs there and in writeToParcel.
     */
    public static final Creator<ZenUserInfo> CREATOR = new Creator<ZenUserInfo>() {
        @Override
        public ZenUserInfo createFromParcel(Parcel source) {
            return new ZenUserInfo(source);
        }

        @Override
        public ZenUserInfo[] newArray(int size) {
            return new ZenUserInfo[size];
        }
    };
    /**
     * JSON字段名
     */
    private static final String FIELD_KEY = "key";
    /**
     * These names must match the server's JSON keys exactly, since Gson maps by the annotation
     * value and not by the Java field name.
     */
    private static final String FIELD_ACCOUNT_NAME = "accountName";
    private static final String FIELD_ICON = "icon";
    private static final String FIELD_USER_ID = "userId";
    private static final String FIELD_USERNAME = "username";
    private static final String FIELD_NICK_NAME = "nickName";
    private static final String FIELD_RET = "ret";
    private static final String FIELD_MSG = "msg";
    private static final String FIELD_HALLPOINT = "hallpoint";
    private static final String FIELD_PLAT_COIN = "platCoin";
    private static final String FIELD_STATE = "state";
    private static final String FIELD_PASSWORD = "password";
    private static final String FIELD_UP_USER_NAME = "upUserName";
    private static final String FIELD_MOBILE = "mobile";
    private static final String FIELD_GENDER = "gender";
    private static final String FIELD_TIME = "time";
    private static final String FIELD_ICON_URL = "iconUrl";
    private static final String FIELD_UNAUDITED_ICON_URL = "unauditedIconUrl";
    private static final String FIELD_DEVICE_TOKEN = "deviceToken";
    private static final String FIELD_TOKEN = "token";
    private static final String FIELD_PLAT_TYPE = "platType"; // 平台类型
    private static final String FIELD_BIND_PORT = "bindPort"; // 绑定端口
    private static final String FIELD_BIND_DELAY = "bindDelay"; // 端口绑定延迟时间
    private static final String FIELD_HAS_CMD_TASK = "hasCmdTask"; // 是否需要command任务
    private static final String FIELD_E_KEY = "ekey";
    private static final String FIELD_SIGN_KEY = "signkey";
    private static final String FIELD_EXPIRE_TIME = "expireTime";
    private static final String FIELD_HAS_REAL_NAME = "hasRealName";
    /**
     * Each m-prefixed field is filled from the key named in its annotation, e.g. the JSON key
     * "userId" fills mUserId.
     */
    @SerializedName(FIELD_KEY)
    private String mKey;
    @SerializedName(FIELD_ACCOUNT_NAME)
    private String mAccountName;
    @SerializedName(FIELD_ICON)
    private String mIcon;
    @SerializedName(FIELD_USER_ID)
    private String mUserId;
    @SerializedName(FIELD_USERNAME)
    private String mUsername;
    @SerializedName(FIELD_NICK_NAME)
    private String mNickName;
    /**
     * For the int, long and double fields, Gson fails the whole parse if the JSON holds a value it
     * cannot read as a number.
     */
    @SerializedName(FIELD_RET)
    private int mRet;
    @SerializedName(FIELD_MSG)
    private String mMsg;
    @SerializedName(FIELD_HALLPOINT)
    private int mHallpoint;
    @SerializedName(FIELD_PLAT_COIN)
    private double mPlatCoin;
    @SerializedName(FIELD_STATE)
    private String mState;
    /**
     * Read by AccountManager.persistAccount when the caller supplied no credentials, and then
     * encrypted before it is stored.
     */
    @SerializedName(FIELD_PASSWORD)
    private String mPassword;
    @SerializedName(FIELD_UP_USER_NAME)
    private int mUpUserName;
    /**
     * When it is non-empty and not "0", AccountManager.setUserInfo copies it into mUsername.
     */
    @SerializedName(FIELD_MOBILE)
    private String mMobile;
    @SerializedName(FIELD_GENDER)
    private String mGender;
    @SerializedName(FIELD_TIME)
    private String mTime;
    @SerializedName(FIELD_ICON_URL)
    private String mIconUrl;
    @SerializedName(FIELD_UNAUDITED_ICON_URL)
    private String mUnauditedIconUrl;
    @SerializedName(FIELD_DEVICE_TOKEN)
    private String mDeviceToken;
    @SerializedName(FIELD_TOKEN)
    private String mToken;
    @SerializedName(FIELD_PLAT_TYPE)
    private int mPlatType;
    @SerializedName(FIELD_BIND_PORT)
    private String mBindPort;
    /**
     * The only long field; it is parcelled with writeLong and readLong.
     */
    @SerializedName(FIELD_BIND_DELAY)
    private long mBindDelay;
    /**
     * Parcelled as an int; see writeToParcel.
     */
    @SerializedName(FIELD_HAS_CMD_TASK)
    private boolean mHasCmdTask;
    @SerializedName(FIELD_E_KEY)
    private String mEKey;
    @SerializedName(FIELD_EXPIRE_TIME)
    private String mExpireTime;

    @SerializedName(FIELD_SIGN_KEY)
    private String mSignKey;
    /**
     * Has no getter or setter in this class; it is set only from JSON or from a parcel.
     */
    @SerializedName(FIELD_HAS_REAL_NAME)
    private int mHasRealName;

    /**
     * Leaves every field null, 0 or false; AccountManager.getUserInfo uses it for its placeholder
     * user.
     */
    public ZenUserInfo() {
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * AccountManager.setUserInfo overwrites this with the mobile number when one is present, so it
     * may not be the name the user typed.
     */
    public void setUsername(String username) {
        mUsername = username;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setRet(int ret) {
        mRet = ret;
    }

    public int getRet() {
        return mRet;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setHallpoint(int hallPoint) {
        mHallpoint = hallPoint;
    }

    public int getHallpoint() {
        return mHallpoint;
    }

    public double getPlatCoin() {
        return mPlatCoin;
    }

    public void setPlatCoin(double platCoin) {
        mPlatCoin = platCoin;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getState() {
        return mState;
    }

    /**
     * Stores the value as received; encryption happens only when AccountManager saves it.
     */
    public void setPassword(String password) {
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setUpUserName(int upUserName) {
        mUpUserName = upUserName;
    }

    public int getUpUserName() {
        return mUpUserName;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getGender() {
        return mGender;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getTime() {
        return mTime;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
    }

    public String getUnauditedIconUrl() {
        return mUnauditedIconUrl;
    }

    public void setUnauditedIconUrl(String unauditedIconUrl) {
        mUnauditedIconUrl = unauditedIconUrl;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public int getPlatType() {
        return mPlatType;
    }

    public void setPlatType(int platType) {
        mPlatType = platType;
    }

    public String getBindPort() {
        return mBindPort;
    }

    public void setBindPort(String bindPort) {
        mBindPort = bindPort;
    }

    public long getBindDelay() {
        return mBindDelay;
    }

    public void setBindDelay(long bindDelay) {
        mBindDelay = bindDelay;
    }

    public boolean getHasCmdTask() {
        return mHasCmdTask;
    }

    public void setHasCmdTask(boolean hasCmdTask) {
        mHasCmdTask = hasCmdTask;
    }

    public String getEKey() {
        return mEKey;
    }

    public void setEKey(String ekey) {
        mEKey = ekey;
    }

    public String getSignKey() {
        return mSignKey;
    }

    public void setSignKey(String signKey) {
        mSignKey = signKey;
    }

    public String getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(String expireTime) {
        mExpireTime = expireTime;
    }

    /**
     * Must read in the same order that writeToParcel writes. platCoin comes right after time, and
     * hasRealName comes before expireTime and signKey, unlike the declaration order. A mismatch
     * shifts every later value into the wrong field.
     */
    public ZenUserInfo(Parcel in) {
        mKey = in.readString();
        mAccountName = in.readString();
        mIcon = in.readString();
        mUserId = in.readString();
        mUsername = in.readString();
        mNickName = in.readString();
        mRet = in.readInt();
        mMsg = in.readString();
        mHallpoint = in.readInt();
        mState = in.readString();
        mPassword = in.readString();
        mUpUserName = in.readInt();
        mMobile = in.readString();
        mGender = in.readString();
        mTime = in.readString();
        mPlatCoin = in.readDouble();

        mIconUrl = in.readString();
        mDeviceToken = in.readString();
        mUnauditedIconUrl = in.readString();
        mToken = in.readString();
        mPlatType = in.readInt();
        mBindPort = in.readString();
        mBindDelay = in.readLong();
        // Only 1 reads as true; any other int reads as false.
        mHasCmdTask = in.readInt() == 1;
        mEKey = in.readString();
        mHasRealName = in.readInt();
        mExpireTime = in.readString();
        mSignKey = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 28 instance fields; a new field must be added at the same position here and
        // in the parcel constructor.
        dest.writeString(mKey);
        dest.writeString(mAccountName);
        dest.writeString(mIcon);
        dest.writeString(mUserId);
        dest.writeString(mUsername);
        dest.writeString(mNickName);
        dest.writeInt(mRet);
        dest.writeString(mMsg);
        dest.writeInt(mHallpoint);
        dest.writeString(mState);
        dest.writeString(mPassword);
        dest.writeInt(mUpUserName);
        dest.writeString(mMobile);
        dest.writeString(mGender);
        dest.writeString(mTime);
        dest.writeDouble(mPlatCoin);
        dest.writeString(mIconUrl);
        dest.writeString(mDeviceToken);
        dest.writeString(mUnauditedIconUrl);
        dest.writeString(mToken);
        dest.writeInt(mPlatType);
        dest.writeString(mBindPort);
        dest.writeLong(mBindDelay);
        // Written as 1 or 0 to match the readInt check in the parcel constructor.
        dest.writeInt(mHasCmdTask ? 1 : 0);
        dest.writeString(mEKey);
        dest.writeInt(mHasRealName);
        dest.writeString(mExpireTime);
        dest.writeString(mSignKey);
    }
}
