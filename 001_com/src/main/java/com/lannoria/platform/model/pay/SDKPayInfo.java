/*
 * Carries a payment response: result code, payment id, pay type, a nested pay-info object and
 * several flags, filled by Gson from the constant keys and passed on as a Parcelable. The pay info
 * lives in two forms. Gson stores the raw JsonObject in mPayInfo_, and getPayInfo converts it once
 * into an org.json JSONObject, decoding a base64 payCode and adding tipsType, then caches the
 * result in mPayInfo. Parcelling writes the converted form when present, and rebuilt copies hold
 * only that form.
 */
package com.lannoria.platform.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPayInfo implements Parcelable {

    private static final String FIELD_RET = "ret";
    private static final String FIELD_PAYMENT_ID = "paymentId";
    private static final String FIELD_PAY_TYPE = "payType";
    private static final String FIELD_PAY_INFO = "payInfo";
    private static final String FIELD_CONFIRM = "confirm";
    private static final String FIELD_TIPS_TYPE = "tipsType";
    private static final String FIELD_PAY_BY_NAME = "payByName";
    private static final String FIELD_ID_VERIFY = "idVerify";
    private static final String FIELD_PAY_BTN = "payBtn";
    private static final String FIELD_IS_OFFLINE = "isoffline";

    @SerializedName(FIELD_RET)
    private int mRet;

    public void setRet(int ret) {
        mRet = ret;
    }

    public int getRet() {
        return mRet;
    }

    @SerializedName(FIELD_PAYMENT_ID)
    private String mPaymentId;

    public void setPaymentId(String paymentId) {
        this.mPaymentId = paymentId;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    @SerializedName(FIELD_PAY_TYPE)
    private int mPayType;

    public void setPayType(int payType) {
        this.mPayType = payType;
    }

    public int getPayType() {
        return mPayType;
    }

    /**
     * Filled by setPayInfo, by the first getPayInfo call, or by the Parcel constructor. Once
     * non-null it is returned as is, and mPayInfo_ is not read again.
     */
    private JSONObject mPayInfo;
    @SerializedName(FIELD_PAY_INFO)
    private JsonObject mPayInfo_;

    public void setPayInfo(JSONObject payInfo) {
        this.mPayInfo = payInfo;
    }

    /**
     * Converts only while mPayInfo is null, so later setTipsType calls do not reach a cached
     * result, and setPayInfo bypasses decoding. For example, raw {"enc":"base64","payCode":X} with
     * mTipsType 2 becomes {"payCode":decoded X,"tipsType":2}.
     */
    public JSONObject getPayInfo() {
        if (mPayInfo == null && mPayInfo_ != null) {
            mPayInfo = JSONUtils.string2JSON(mPayInfo_.toString());

            // opt returns null for a missing key, so the object counts as encoded only when enc is
            // exactly the string base64.
            boolean isBase64 = mPayInfo != null && "base64".equals(mPayInfo.opt("enc"));

            if (isBase64) {
                try {
                    // new String(byte[]) decodes the bytes with the platform default charset.
                    String payCode = new String(Base64Utils.decode(mPayInfo.optString("payCode")));
                    mPayInfo.put("payCode", payCode);
                    // Drops enc so the returned object no longer marks payCode as encoded.
                    mPayInfo.remove("enc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A tipsType of 0 leaves the key out of the object entirely.
            if (mTipsType != 0) {
                try {
                    mPayInfo.put("tipsType", mTipsType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return mPayInfo;
    }

    @SerializedName(FIELD_CONFIRM)
    private boolean mConfirm;

    public void setConfirm(boolean confirm) {
        this.mConfirm = confirm;
    }

    public boolean isConfirm() {
        return mConfirm;
    }

    @SerializedName(FIELD_TIPS_TYPE)
    private int mTipsType;

    public int getTipsType() {
        return mTipsType;
    }

    public void setTipsType(int tipsType) {
        this.mTipsType = tipsType;
    }

    @SerializedName(FIELD_PAY_BTN)
    private int mPayBtn;

    public int getPayBtn() {
        return mPayBtn;
    }

    public void setPayBtn(int PayBtn) {
        this.mPayBtn = PayBtn;
    }

    @SerializedName(FIELD_PAY_BY_NAME)
    private String mPayByName;

    public String getPayByName() {
        return mPayByName;
    }

    public void setPayByName(String payByName) {
        this.mPayByName = payByName;
    }

    @SerializedName(FIELD_ID_VERIFY)
    private int mIdVerify;

    public int getIdVerify() {
        return mIdVerify;
    }

    public void setIdVerify(int idVerify) {
        this.mIdVerify = idVerify;
    }

    @SerializedName(FIELD_IS_OFFLINE)
    private int mIsOffline;

    public int getIsOffline() {
        return mIsOffline;
    }

    public void setIsOffline(int isOffline) {
        this.mIsOffline = isOffline;
    }

    public SDKPayInfo() {
    }

    /**
     * Reads in writeToParcel order. The pay info arrives as a string that string2JSON parses into
     * mPayInfo, leaving mPayInfo_ null. mConfirm is not in the parcel, so a rebuilt copy has
     * false.
     */
    public SDKPayInfo(Parcel in) {
        mRet = in.readInt();
        mPaymentId = in.readString();
        mPayType = in.readInt();
        mPayInfo = JSONUtils.string2JSON(in.readString());
        mTipsType = in.readInt();
        mPayBtn = in.readInt();
        mPayByName = in.readString();
        mIdVerify = in.readInt();
        mIsOffline = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRet);
        dest.writeString(mPaymentId);
        dest.writeInt(mPayType);
        // Prefers the converted object, so a decoded payCode and an added tipsType survive the
        // trip.
        dest.writeString(mPayInfo != null ? mPayInfo.toString() : mPayInfo_.toString());
        dest.writeInt(mTipsType);
        dest.writeInt(mPayBtn);
        dest.writeString(mPayByName);
        dest.writeInt(mIdVerify);
        dest.writeInt(mIsOffline);
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray allocates an empty array of
     * the given size.
     */
    public static final Creator<SDKPayInfo> CREATOR = new Creator<SDKPayInfo>() {
        @Override
        public SDKPayInfo createFromParcel(Parcel source) {
            return new SDKPayInfo(source);
        }

        @Override
        public SDKPayInfo[] newArray(int size) {
            return new SDKPayInfo[size];
        }
    };
}
