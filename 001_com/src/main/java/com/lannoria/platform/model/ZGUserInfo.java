/*
 * Holds one user account record that Gson fills from JSON and that Android's Parcel mechanism
 * carries between components. Each field is bound to its JSON key by @SerializedName and is
 * reached only through plain getters and setters. The Parcel constructor reads the fields back in
 * exactly the order writeToParcel writes them. CREATOR turns a parcel back into an instance. The
 * anti-addiction switch and the two real-name status fields start at 0 until JSON or a setter
 * changes them.
 */
package com.lannoria.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrevo.annotation.Keep;

/**
 * 用户信息
 */
@Keep
public class ZGUserInfo implements Parcelable {
    /**
     * The JSON keys are kept as constants so each annotation below uses a single spelling. A field
     * whose key does not match the incoming JSON keeps its default value after Gson parses.
     */
    private static final String FIELD_KEY = "key";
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
    private static final String FIELD_DEVICE_TOKEN = "deviceToken";
    private static final String FIELD_UNAUDITED_ICON_URL = "unauditedIconUrl";
    private static final String FIELD_TOKEN = "token";
    private static final String FIELD_PLAT_TYPE = "platType";
    private static final String FIELD_BIND_PORT = "bindPort";
    private static final String FIELD_BIND_DELAY = "bindDelay";
    private static final String FIELD_HAS_CMD_TASK = "hasCmdTask";
    private static final String FIELD_HAS_REAL_NAME = "hasRealName";
    /**
     * The key here is all lowercase "signkey", unlike the camel case of most other keys. Changing
     * this string changes which JSON member feeds mSignKey.
     */
    private static final String FIELD_SIGN_KEY = "signkey";
    private static final String FIELD_EXPIRE_TIME = "expireTime";
    private static final String FIELD_IS_AWAKE_ANTI_ADDICTION = "isAwakeAntiAddiction";
    private static final String FIELD_ANTI_ADDICTION_SWITCH = "antiAddictionSwitch";

    /**
     * Gson uses a no-argument constructor when one exists, so these assignments are the values
     * kept when the JSON lacks those keys. The remaining fields keep Java defaults: null, 0 or
     * false.
     */
    public ZGUserInfo() {
        //默认关闭
        mAntiAddictionSwitch = 0;
        // isVerified and isAdult have no FIELD_ constant; their JSON keys are written inline on
        // the fields themselves.
        isVerified = 0;
        isAdult = 0;
    }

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
     * The result code and message are parsed into the same object as the profile fields, so one
     * instance carries both. This class gives no meaning to any of their values.
     */
    @SerializedName(FIELD_RET)
    private int mRet;
    @SerializedName(FIELD_MSG)
    private String mMsg;
    @SerializedName(FIELD_HALLPOINT)
    private int mHallpoint;
    @SerializedName(FIELD_STATE)
    private String mState;
    @SerializedName(FIELD_PASSWORD)
    private String mPassword;
    @SerializedName(FIELD_UP_USER_NAME)
    private int mUpUserName;
    @SerializedName(FIELD_MOBILE)
    private String mMobile;
    @SerializedName(FIELD_GENDER)
    private String mGender;
    @SerializedName(FIELD_TIME)
    private String mTime;
    /**
     * mPlatCoin is a double and travels as writeDouble/readDouble. Changing its type means
     * changing both parcel methods in step.
     */
    @SerializedName(FIELD_PLAT_COIN)
    private double mPlatCoin;
    @SerializedName(FIELD_ICON_URL)
    private String mIconUrl;
    @SerializedName(FIELD_DEVICE_TOKEN)
    private String mDeviceToken;
    @SerializedName(FIELD_UNAUDITED_ICON_URL)
    private String mUnauditedIconUrl;
    @SerializedName(FIELD_TOKEN)
    private String mToken;
    @SerializedName(FIELD_PLAT_TYPE)
    private int mPlatType;
    @SerializedName(FIELD_BIND_PORT)
    private String mBindPort;
    /**
     * mBindDelay is a long and is parcelled with writeLong/readLong, so both sides must keep that
     * width.
     */
    @SerializedName(FIELD_BIND_DELAY)
    private long mBindDelay;
    /**
     * Parcel is given this flag as an int: 1 for true, 0 for false.
     */
    @SerializedName(FIELD_HAS_CMD_TASK)
    private boolean mHasCmdTask;
    /**
     * Despite its flag-like name, mHasRealName is an int, so any integer in the JSON is kept as
     * is. Its accessors carry the "m" prefix (getmHasRealName), as do those of the two
     * anti-addiction fields.
     */
    @SerializedName(FIELD_HAS_REAL_NAME)
    private int mHasRealName;
    /**
     * mExpireTime, like mTime, stays a raw string, so this class does no date parsing or time-zone
     * handling.
     */
    @SerializedName(FIELD_EXPIRE_TIME)
    private String mExpireTime;
    @SerializedName(FIELD_SIGN_KEY)
    private String mSignKey;
    //实名认证
    @SerializedName("isVerified")
    private int isVerified;

    /**
     * isAdult 1 已认证
     * isAdult 2 未认证-已成年
     * isAdult 3 未认证-未成年
     * /-1 未认证 未填写信息
     */
    @SerializedName("isAdult")
    private int isAdult;
    //1：已进入系统设置，防沉迷已唤醒
    //2：未进入系统设置，防沉迷未唤醒
    @SerializedName(FIELD_IS_AWAKE_ANTI_ADDICTION)
    private int mIsAwakeAntiAddiction;


    //服务器下发 防沉迷开关
    //0：关闭，1：打开
    @SerializedName(FIELD_ANTI_ADDICTION_SWITCH)
    private int mAntiAddictionSwitch;

    /**
     * These accessors only assign or return a field, with no checks. A null or empty string is
     * stored and returned exactly as given.
     */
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

    public void setHallpoint(int hallpoint) {
        mHallpoint = hallpoint;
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
        this.mToken = token;
    }

    public int getPlatType() {
        return mPlatType;
    }

    public void setPlatType(int platType) {
        this.mPlatType = platType;
    }

    public String getBindPort() {
        return mBindPort;
    }

    public void setBindPort(String bindPort) {
        this.mBindPort = bindPort;
    }

    public long getBindDelay() {
        return mBindDelay;
    }

    public void setBindDelay(long bindDelay) {
        this.mBindDelay = bindDelay;
    }

    public boolean getHasCmdTask() {
        return mHasCmdTask;
    }

    public void setHasCmdTask(boolean hasCmdTask) {
        this.mHasCmdTask = hasCmdTask;
    }

    public int getmHasRealName() {
        return mHasRealName;
    }

    public void setmHasRealName(int mHasRealName) {
        this.mHasRealName = mHasRealName;
    }

    public String getSignKey() {
        return mSignKey;
    }

    public void setSignKey(String signKey) {
        this.mSignKey = signKey;
    }

    public String getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(String expireTime) {
        this.mExpireTime = expireTime;
    }

    public int getmIsAwakeAntiAddiction() {
        return mIsAwakeAntiAddiction;
    }

    public void setmIsAwakeAntiAddiction(int mIsAwakeAntiAddiction) {
        this.mIsAwakeAntiAddiction = mIsAwakeAntiAddiction;
    }

    /**
     * Until JSON or this setter supplies another value, the constructor's 0 is what callers read.
     */
    public int getmAntiAddictionSwitch() {
        return mAntiAddictionSwitch;
    }

    public void setmAntiAddictionSwitch(int mAntiAddictionSwitch) {
        this.mAntiAddictionSwitch = mAntiAddictionSwitch;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(int isAdult) {
        this.isAdult = isAdult;
    }

    /**
     * The 31 values are read in the same order writeToParcel writes them. Adding, removing or
     * moving one on only one side shifts every later read. For example, an extra string written
     * after mKey would be read here as mAccountName.
     */
    public ZGUserInfo(Parcel in) {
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
        // Only exactly 1 becomes true; writeToParcel writes nothing but 1 or 0.
        mHasCmdTask = in.readInt() == 1;
        mHasRealName = in.readInt();
        mExpireTime = in.readString();
        mSignKey = in.readString();
        mIsAwakeAntiAddiction = in.readInt();
        mAntiAddictionSwitch = in.readInt();
        isVerified = in.readInt();
        isAdult = in.readInt();
    }

    /**
     * Returns 0 because only strings and numbers are written, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. Strings may be null, since Parcel.writeString accepts null
     * and readString gives null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeInt(mHasCmdTask ? 1 : 0);
        dest.writeInt(mHasRealName);
        dest.writeString(mExpireTime);
        dest.writeString(mSignKey);
        dest.writeInt(mIsAwakeAntiAddiction);
        dest.writeInt(mAntiAddictionSwitch);
        dest.writeInt(isVerified);
        dest.writeInt(isAdult);
    }

    /**
     * Android finds this static CREATOR by name when it rebuilds a ZGUserInfo. createFromParcel
     * hands the parcel to the reading constructor, and newArray only allocates an array of null
     * slots.
     */
    public static final Creator<ZGUserInfo> CREATOR = new Creator<ZGUserInfo>() {
        @Override
        public ZGUserInfo createFromParcel(Parcel in) {
            return new ZGUserInfo(in);
        }

        @Override
        public ZGUserInfo[] newArray(int size) {
            return new ZGUserInfo[size];
        }
    };
}
