package com.lannoria.platform.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.melrevo.annotation.Keep;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.JSONUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment-type description read by Gson from the server reply and passed on as a Parcelable.
 * writeToParcel and the Parcel constructor must list fields in the same order, because one added,
 * dropped or moved field shifts every value read after it.
 */
@Keep
public class SDKPayType implements Parcelable {
    private static final String FIELD_POP_TYPE = "popType";
    private static final String FIELD_RET = "ret";
    private static final String FIELD_PAY_STYLE = "payStyle";
    private static final String FIELD_CARRIER = "carrier";
    private static final String FIELD_PAYMENT_ID = "paymentId";
    private static final String FIELD_PAY_TYPE = "payType";
    private static final String FIELD_PAY_INFO = "payInfo";
    private static final String FIELD_XMSG = "xmsg";
    private static final String FIELD_HTML_MSG = "htmlMsg";
    private static final String FIELD_CONFIRM = "confirm";

    private static final String FIELD_TIPS_TYPE = "tipsType";
    private static final String FIELD_PAY_TIP = "payTip";
    private static final String FIELD_PAY_CANCEL_POPUP = "payCancelPopup";
    private static final String FIELD_PAY_BTN = "payBtn";
    private static final String FIELD_PAY_BY_NAME = "payByName";
    private static final String FIELD_SHOW_CONFIRM = "showConfirm";
    private static final String FIELD_ID_VERIFY = "idVerify";

    private static final String FIELD_IS_OFFLINE = "isoffline";
    private static final String FIELD_CARRIR_SHOW = "carrirShow";

    @SerializedName(FIELD_POP_TYPE)
    private int mPopType;
    @SerializedName(FIELD_RET)
    private int mRet;
    @SerializedName(FIELD_PAY_STYLE)
    private int mPayStyle;
    @SerializedName(FIELD_CARRIER)
    private String mCarrier;
    @SerializedName(FIELD_PAYMENT_ID)
    private String mPaymentId;
    @SerializedName(FIELD_PAY_TYPE)
    private int mPayType;
    @SerializedName(FIELD_XMSG)
    private String mXmsg;
    @SerializedName(FIELD_HTML_MSG)
    private String mHtmlMsg;
    /**
     * Raw list from the payload. Only its first element is ever used, through getPayInfo().
     */
    @SerializedName(FIELD_PAY_INFO)
    private List<JsonObject> mPayInfos;
    private JSONObject mPayInfo;
    @SerializedName(FIELD_CONFIRM)
    private boolean mConfirm;

    /**用于判断计费点类型为银联类型的包月计费点*/
    // 1:不弹出银联界面
    // 2：弹出银联界面
    @SerializedName(FIELD_TIPS_TYPE)
    private int mTipsType;
    /**计费点的提示消息*/
    @SerializedName(FIELD_PAY_TIP)
    private String mPayTip;
    /**取消二次确认支付的时候是否发送支付成功接口 (默认为假)*/
    @SerializedName(FIELD_PAY_CANCEL_POPUP)
    private boolean mPayCancelPopUp;
    /**用于判断是否显示遮罩层，需要UI控制 (默认为0) 1,为显示 0,为不显示*/
    @SerializedName(FIELD_PAY_BTN)
    private int mPayBtn;
    /**用于在弹出框中显示合作方 (默认为空)*/
    @SerializedName(FIELD_PAY_BY_NAME)
    private String mPayByName;
    /**用于判断是否显示双验证*/
    @SerializedName(FIELD_SHOW_CONFIRM)
    private int mShowConfirm;

    @SerializedName(FIELD_CARRIR_SHOW)
    private int mCarrirShow;
    @SerializedName(FIELD_IS_OFFLINE)
    private int mIsOffline;
    @SerializedName(FIELD_ID_VERIFY)
    private int mIdVerify;

    public SDKPayType() {
    }

    public void setPopType(int popType) {
        mPopType = popType;
    }

    public int getPopType() {
        return mPopType;
    }

    public void setRet(int ret) {
        mRet = ret;
    }

    public int getRet() {
        return mRet;
    }

    public void setPayStyle(int payStyle) {
        mPayStyle = payStyle;
    }

    public int getPayStyle() {
        return mPayStyle;
    }

    public void setCarrier(String carrier) {
        mCarrier = carrier;
    }

    public String getCarrier() {
        return mCarrier;
    }

    public void setPaymentId(String paymentId) {
        mPaymentId = paymentId;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public void setPayType(int payType) {
        mPayType = payType;
    }

    public int getPayType() {
        return mPayType;
    }

    /**
     * A non-null value set here wins, and getPayInfo() then never derives anything from mPayInfos.
     */
    public void setPayInfo(JSONObject payInfo) {
        mPayInfo = payInfo;
    }

    /**
     * Builds mPayInfo once from the first entry of mPayInfos and caches it, so later calls return
     * the same object, including any edits callers made to it. Returns null when nothing was set
     * and the list is null or empty.
     */
    public JSONObject getPayInfo() {
        if (mPayInfo == null && mPayInfos != null && mPayInfos.size() > 0) {
            mPayInfo = JSONUtils.string2JSON(mPayInfos.get(0).toString());
            // An "enc" value of "base64" marks payCode as encoded. It is decoded in place and
            // "enc" is removed, so the cached object always holds the plain payCode.
            if (mPayInfo != null && "base64".equals(mPayInfo.opt("enc"))) { // decode payCode
                try {
                    // The decoded bytes become text using the platform default charset.
                    String decodePayCode = new String(Base64Utils.decode(mPayInfo.optString("payCode")));
                    mPayInfo.put("payCode", decodePayCode);
                    mPayInfo.remove("enc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Zero counts as unset, so tipsType is copied into the pay info only when it is
            // non-zero.
            if (mTipsType != 0) {
                try {
                    mPayInfo.put(FIELD_TIPS_TYPE, mTipsType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mPayInfo;
    }

    public String getXmsg() {
        return mXmsg;
    }

    public void setXmsg(String mXmsg) {
        this.mXmsg = mXmsg;
    }

    public String getHtmlMsg() {
        return mHtmlMsg;
    }

    public void setHtmlMsg(String mHtmlMsg) {
        this.mHtmlMsg = mHtmlMsg;
    }

    public void setConfirm(boolean confirm) {
        mConfirm = confirm;
    }

    public boolean isConfirm() {
        return mConfirm;
    }

    public int getTipsType() {
        return mTipsType;
    }

    public void setTipsType(int tipsType) {
        mTipsType = tipsType;
    }

    public String getPayTip() {
        return mPayTip;
    }

    public void setPayTip(String payTip) {
        mPayTip = payTip;
    }

    public boolean isPayCancelPopUp() {
        return mPayCancelPopUp;
    }

    public void setPayCancelPopUp(boolean payCancelPopUp) {
        mPayCancelPopUp = payCancelPopUp;
    }

    public int getPayBtn() {
        return mPayBtn;
    }

    public void setPayBtn(int mPayBtn) {
        this.mPayBtn = mPayBtn;
    }

    public String getPayByName() {
        return mPayByName;
    }

    public void setPayByName(String payByName) {
        mPayByName = payByName;
    }

    public int getShowConfirm() {
        return mShowConfirm;
    }

    public void setShowConfirm(int showConfirm) {
        mShowConfirm = showConfirm;
    }

    /**
     * True only for exactly 1; 0 and every other value read as false.
     */
    public boolean isShowConfirm() {
        return 1 == mShowConfirm;
    }

    public int getCarrirShow() {
        return mCarrirShow;
    }

    public void setCarrirShow(int mCarrirShow) {
        this.mCarrirShow = mCarrirShow;
    }

    public int getIsOffline() {
        return mIsOffline;
    }

    public void setIsOffline(int isOffline) {
        mIsOffline = isOffline;
    }

    /**
     * Same rule as isShowConfirm: only 1 means true.
     */
    public boolean isCarrirShow() {
        return 1 == mCarrirShow;
    }

    public int getIdVerify() {
        return mIdVerify;
    }

    public void setIdVerify(int mIdVerify) {
        this.mIdVerify = mIdVerify;
    }

    /**
     * Reads in the order writeToParcel writes. A null pay info string leaves mPayInfo null.
     * mPayInfos is not carried over, so the copy depends on mPayInfo alone.
     */
    public SDKPayType(final Parcel in) {
        mPopType = in.readInt();
        mRet = in.readInt();
        mPayStyle = in.readInt();
        mCarrier = in.readString();
        mPaymentId = in.readString();
        mPayType = in.readInt();
        mXmsg = in.readString();
        mHtmlMsg = in.readString();
        String payInfo = in.readString();
        mPayInfo = payInfo != null ? JSONUtils.string2JSON(payInfo) : null;
        mTipsType = in.readInt();
        mPayTip = in.readString();
        // Booleans travel as ints, and only 1 reads back as true.
        mPayCancelPopUp = in.readInt() == 1;
        mPayBtn = in.readInt();
        mPayByName = in.readString();
        mShowConfirm = in.readInt();
        mCarrirShow = in.readInt();
        mIsOffline = in.readInt();
        mIdVerify = in.readInt();
    }

    public static final Creator<SDKPayType> CREATOR = new Creator<SDKPayType>() {
        @Override
        public SDKPayType createFromParcel(Parcel in) {
            return new SDKPayType(in);
        }

        @Override
        public SDKPayType[] newArray(int size) {
            return new SDKPayType[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPopType);
        dest.writeInt(mRet);
        dest.writeInt(mPayStyle);
        dest.writeString(mCarrier);
        dest.writeString(mPaymentId);
        dest.writeInt(mPayType);
        dest.writeString(mXmsg);
        dest.writeString(mHtmlMsg);
        // Calling getPayInfo() first ensures the lazy copy from mPayInfos, with payCode already
        // decoded, exists before it is written. The list itself is never parcelled.
        if (null != getPayInfo()) {
            dest.writeString(mPayInfo.toString());
        } else {
            // keep the slot so the reader stays aligned
            dest.writeString(null);
        }
        dest.writeInt(mTipsType);
        dest.writeString(mPayTip);
        dest.writeInt(mPayCancelPopUp ? 1 : 0);
        dest.writeInt(mPayBtn);
        dest.writeString(mPayByName);
        dest.writeInt(mShowConfirm);
        dest.writeInt(mCarrirShow);
        dest.writeInt(mIsOffline);
        dest.writeInt(mIdVerify);
    }
}
