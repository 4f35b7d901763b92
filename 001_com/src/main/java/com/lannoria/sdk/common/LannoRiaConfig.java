/*
 * Holds settings that Gson fills from the keys named in SerializedName, and it travels between
 * Android components as a Parcelable. Fields are written to a Parcel in a fixed order: QQ, the
 * hide flag as an int, idVerify, account switch, then telephone. The Parcel constructor must read
 * them back in that same order. The two contact getters fill in a fixed default when the field is
 * empty and store it.
 */
package com.lannoria.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LannoRiaConfig implements Parcelable {
    private static final String FIELD_ID_VERIFY = "idVerify";
    private static final String FIELD_CUSTOMER_SERVICE_QQ = "customer_service_qq";
    private static final String FIELD_HIDE_WELCOME_TIPS = "hide_welcome_tips";
    private static final String FIELD_ACCOUNT_SWITCH = "isSupportAccountSwitch";
    private static final String FIELD_CUSTOMER_SERVICE_TELEPHONE = "customer_service_telephone";


    /**
     * Gson calls the no-argument constructor, so this stays 0 when the key is absent from the
     * JSON.
     */
    @SerializedName(FIELD_ID_VERIFY)
    private int mIdVerify = 0;

    @SerializedName(FIELD_CUSTOMER_SERVICE_QQ)
    private String mCustomerServiceQQ;

    @SerializedName(FIELD_HIDE_WELCOME_TIPS)
    private boolean mHideWelcomeTips;

    @SerializedName(FIELD_ACCOUNT_SWITCH)
    private int mSwitchAccount = 0;

    @SerializedName(FIELD_CUSTOMER_SERVICE_TELEPHONE)
    private String mCustomerServiceTelephone;

    public LannoRiaConfig(){

    }

	public LannoRiaConfig(Parcel in) {
        this.mCustomerServiceQQ = in.readString();
        // The flag is written as 1 or 0; any other int reads back as false.
        this.mHideWelcomeTips = in.readInt() == 1;
        this.mIdVerify = in.readInt();
        this.mSwitchAccount = in.readInt();

        this.mCustomerServiceTelephone = in.readString();
	}

    public int getIdVerify() {
        return mIdVerify;
    }

    public void setIdVerify(int value) {
        mIdVerify = value;
    }

    public void setCustomerServiceQQ(String qq) {
        this.mCustomerServiceQQ = qq;
    }

    public String getCustomerServiceQQ(){
        if(TextUtils.isEmpty(mCustomerServiceQQ)){
            // Null or empty is replaced and stored, so later getters and writeToParcel both see
            // the default.
            mCustomerServiceQQ = "100000000";
        }
        return mCustomerServiceQQ;
    }

    public boolean isHideWelcomeTips() {
        return mHideWelcomeTips;
    }

    public void setHideWelcomeTips(boolean hideWelcomeTips) {
        this.mHideWelcomeTips = hideWelcomeTips;
    }

    public int getAccountSwitch() {
        return mSwitchAccount;
    }

    public void setAccountSwitch(int accountSwitch) {
        this.mSwitchAccount = accountSwitch;
    }

    public void setCustomerServiceTelephone(String t){
        this.mCustomerServiceTelephone = t;
    }

    public String getCustomerServiceTelephone(){
        if(TextUtils.isEmpty(mCustomerServiceTelephone)){
            mCustomerServiceTelephone = "4000000000";
        }
        return mCustomerServiceTelephone;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
			// The order must match the Parcel constructor; swapping two writes would shift every
			// later field.
			dest.writeString(mCustomerServiceQQ);
			dest.writeInt(mHideWelcomeTips?1:0);
            dest.writeInt(mIdVerify);
            dest.writeInt(mSwitchAccount);
            dest.writeString(mCustomerServiceTelephone);
	}

	public static final Parcelable.Creator<LannoRiaConfig> CREATOR = new Creator<LannoRiaConfig>() {

		@Override
		public LannoRiaConfig createFromParcel(Parcel source) {
			return new LannoRiaConfig(source);
		}

		@Override
		public LannoRiaConfig[] newArray(int size) {
			return new LannoRiaConfig[size];
		}
	};
}
