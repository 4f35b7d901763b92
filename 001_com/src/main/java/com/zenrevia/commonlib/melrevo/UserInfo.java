/*
 * A mutable account record that Gson can fill from JSON and Android can pass between components as
 * a Parcelable. Each field is tied to its JSON key through @SerializedName and the FIELD_
 * constants. The getters and setters store and return values without any checks. The Parcel
 * constructor must read fields in exactly the order and with exactly the types that writeToParcel
 * writes them, and CREATOR connects that constructor to the Parcelable machinery. The parcel order
 * is not the order in which the fields are declared, so a new field has to be placed by hand at
 * the same position in both methods.
 */
package com.zenrevia.commonlib.melrevo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds values only; nothing here validates or derives one field from another.
 */
public class UserInfo implements Parcelable{
	
	/**
	 * These JSON keys must match the incoming JSON exactly, including case; for example,
	 * FIELD_SIGN_KEY is the all-lowercase "signkey", while the field is mSignKey.
	 */
	private static final String FIELD_KEY = "key";
	private static final String FIELD_BIND_PORT = "bindPort";
	private static final String FIELD_BIND_DELAY = "bindDelay";
	private static final String FIELD_ACCOUNT_NAME = "accountName";
	private static final String FIELD_ICON = "icon";
	private static final String FIELD_USER_ID = "userId";
	private static final String FIELD_USERNAME = "username";
	private static final String FIELD_NICK_NAME = "nickName";
	private static final String FIELD_RET = "ret";
	private static final String FIELD_MSG = "msg";
	private static final String FIELD_HALLPOINT = "hallpoint";
	private static final String FIELD_STATE = "state";
	private static final String FIELD_PASSWORD = "password";
	private static final String FIELD_UP_USER_NAME = "upUserName";
	private static final String FIELD_TIME = "time";
	private static final String FIELD_MOBILE = "mobile";
	private static final String FIELD_GENDER = "gender";
	private static final String FIELD_PLAT_COIN = "platCoin";
	private static final String FIELD_ICON_URL = "iconUrl";
	private static final String FIELD_DEVICE_TOKEN = "deviceToken";
	private static final String FIELD_UNAUDITED_ICON_URL = "unauditedIconUrl";
	private static final String FIELD_TOKEN = "token";
	private static final String FIELD_PLAT_TYPE = "platType";
	private static final String FIELD_HAS_CMD_TASK = "hasCmdTask";
	private static final String FIELD_HAS_REAL_NAME = "hasRealName";
	private static final String FIELD_SIGN_KEY = "signkey";
	private static final String FIELD_EXPIRE_TIME = "expireTime";

	@SerializedName(FIELD_KEY)
	private String mKey;
	@SerializedName(FIELD_BIND_PORT)
	private String mBindPort;
	/**
	 * A long, so it is parcelled with writeLong and readLong, not with the int calls.
	 */
	@SerializedName(FIELD_BIND_DELAY)
	private long mBindDelay;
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
	/**
	 * Stored and parcelled as an int, so it needs a numeric JSON value.
	 */
	@SerializedName(FIELD_UP_USER_NAME)
	private int mUpUserName;
	@SerializedName(FIELD_TIME)
	private String mTime;
	@SerializedName(FIELD_MOBILE)
	private String mMobile;
	@SerializedName(FIELD_GENDER)
	private String mGender;
	/**
	 * A double, parcelled with writeDouble and readDouble.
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
	/**
	 * Parcel has no boolean call used here, so this flag travels as an int of 1 or 0.
	 */
	@SerializedName(FIELD_HAS_CMD_TASK)
	private boolean mHasCmdTask;
	/**
	 * An int rather than a boolean, and it is parcelled as a plain int.
	 */
	@SerializedName(FIELD_HAS_REAL_NAME)
	private int mHasRealName;
	@SerializedName(FIELD_SIGN_KEY)
	private String mSignKey;
	@SerializedName(FIELD_EXPIRE_TIME)
	private String mExpireTime;

	public void setKey(String key) {
		this.mKey = key;
	}

	public String getKey() {
		return mKey;
	}

	public void setAccountName(String accountName) {
		this.mAccountName = accountName;
	}

	public String getAccountName() {
		return mAccountName;
	}

	public void setIcon(String icon) {
		this.mIcon = icon;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setUserId(String userid) {
		this.mUserId = userid;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUsername(String userName) {
		this.mUsername = userName;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setRet(int ret) {
		this.mRet = ret;
	}

	public int getRet() {
		return mRet;
	}

	public void setMsg(String msg) {
		this.mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}

	public void setHallpoint(int hallpoint) {
		this.mHallpoint = hallpoint;
	}

	public int getHallpoint() {
		return mHallpoint;
	}

	public double getPlatCoin() {
		return mPlatCoin;
	}

	public void setPlatCoin(double platCoin) {
		this.mPlatCoin = platCoin;
	}

	public void setState(String state) {
		this.mState = state;
	}

	public String getState() {
		return mState;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setUpUserName(int upUserName) {
		this.mUpUserName = upUserName;
	}

	public int getUpUserName() {
		return mUpUserName;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setGender(String gender) {
		this.mGender = gender;
	}

	public String getGender() {
		return mGender;
	}

	public void setTime(String time) {
		this.mTime = time;
	}

	public String getTime() {
		return mTime;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public String getDeviceToken() {
		return mDeviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.mDeviceToken = deviceToken;
	}

	public String getUnauditedIconUrl() {
		return mUnauditedIconUrl;
	}

	public void setUnauditedIconUrl(String unauditedIconUrl) {
		this.mUnauditedIconUrl = unauditedIconUrl;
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

	/**
	 * The accessor names for this field keep the "m" prefix, unlike all the others, so callers
	 * must use getmHasRealName and setmHasRealName.
	 */
	public int getmHasRealName() {
		return mHasRealName;
	}

	public void setmHasRealName(int hasRealName) {
		this.mHasRealName = hasRealName;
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

	/**
	 * Android finds this public static field by the exact name CREATOR when it rebuilds a UserInfo
	 * from a Parcel; renaming it breaks unparcelling.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {

		@Override
		public UserInfo createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which does the ordered field reads.
			return new UserInfo(source);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
	
	/**
	 * Gives Gson and callers an empty instance: all strings start null, numbers start at 0 and
	 * mHasCmdTask starts false.
	 */
	public UserInfo(){
		
	}
	
	/**
	 * Parcel reads are positional, so each read consumes the next value that writeToParcel wrote.
	 * If a string is read where an int was written, that field and every later field come back
	 * wrong.
	 */
	public UserInfo(Parcel in){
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
		// The bind port and bind delay are read after the platform type, not near the top where
		// they are declared, to match writeToParcel.
		mBindPort = in.readString();
		mBindDelay = in.readLong();
		// Only 1 restores true; 0 or any other int gives false.
		mHasCmdTask = (in.readInt()==1)?true:false;
		mHasRealName = in.readInt();
		// The expire time comes before the sign key here, mirroring the last two writes.
		mExpireTime = in.readString();
		mSignKey = in.readString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are allowed, because Parcel.writeString records null and readString returns
		// it.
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
		// Encodes true as 1 and false as 0 so that the constructor can decode the flag.
		dest.writeInt(mHasCmdTask?1:0);
		dest.writeInt(mHasRealName);
		dest.writeString(mExpireTime);
		dest.writeString(mSignKey);
	}

}
