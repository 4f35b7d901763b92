/*
 * Holds one payment option's settings, which Gson fills from JSON using the FIELD_ constants as
 * key names and which Android can pass between components as a Parcelable. Most members are plain
 * getter and setter pairs over the fields, and isShowConfirm is the only derived value. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, with booleans sent
 * as 1 or 0 ints, so the two methods have to be edited together.
 */
package com.lannoria.platform.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrevo.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SMSPayType implements Parcelable {
    private static final String FIELD_ID_VERIFY = "idVerify";
    private static final String FIELD_SHOW_CONFIRM = "showConfirm";
    private static final String FIELD_PAY_BTN = "payBtn";
    private static final String FIELD_RET = "ret";
    private static final String FIELD_EXTRA_FLAG = "extraFlag";
    private static final String FIELD_POP_TYPE = "popType";
    private static final String FIELD_MSG = "msg";
    private static final String FIELD_PAY_STYLE = "payStyle";
    private static final String FIELD_IS_MOBILE = "isMobile";
    private static final String FIELD_PAY_INFO = "payInfo";
    private static final String FIELD_CARRIER = "carrier";             //运营商名称
    private static final String FIELD_CONFIRM = "confirm";
    private static final String FIELD_XMSG = "xmsg";
    private static final String FIELD_HTML_MSG = "htmlMsg";
    private static final String FIELD_PAYMENT_ID = "paymentId";
    private static final String FIELD_PAY_TYPE = "payType";
    private static final String FIELD_PAY_CANCEL_POPUP = "payCancelPopup";





    /**
     * A key missing from the JSON leaves its field at the Java default (false, 0 or null), and the
     * getters return that default unchanged.
     */
    @SerializedName(FIELD_EXTRA_FLAG)
    private boolean mExtraFlag;
    @SerializedName(FIELD_POP_TYPE)
    private int mPopType;
    @SerializedName(FIELD_MSG)
    private String mMsg;
    @SerializedName(FIELD_PAY_STYLE)
    private int mPayStyle;
    @SerializedName(FIELD_IS_MOBILE)
    private boolean mIsMobile;
    /**
     * Gson builds this list from the payInfo JSON array, so it stays null when that key is absent;
     * after unparceling it is always a list, possibly an empty one.
     */
    @SerializedName(FIELD_PAY_INFO)
    private List<SMSPayInfo> mPayInfos;
    @SerializedName(FIELD_CARRIER)
    private String mCarrier;
    @SerializedName(FIELD_CONFIRM)
    private boolean mConfirm;
    @SerializedName(FIELD_XMSG)
    private String mXmsg;
    @SerializedName(FIELD_HTML_MSG)
    private String mHtmlMsg;
    @SerializedName(FIELD_PAYMENT_ID)
    private String mPaymentId;
    @SerializedName(FIELD_RET)
    private int mRet;
    @SerializedName(FIELD_PAY_TYPE)
    private int mPayType;


    @SerializedName(FIELD_PAY_CANCEL_POPUP)
    private boolean mPayCancelPopUp;
    @SerializedName(FIELD_PAY_BTN)
    private int mPayBtn;

    /**
     * Stored as the raw int from JSON rather than as a boolean; isShowConfirm reduces it to a
     * flag, while getShowConfirm returns the value untouched.
     */
    @SerializedName(FIELD_SHOW_CONFIRM)
    private int mShowConfirm;

    @SerializedName(FIELD_ID_VERIFY)
    private int mIdVerify;

    public int getIdVerify() {
        return mIdVerify;
    }

    public void setIdVerify(int mIdVerify) {
        this.mIdVerify = mIdVerify;
    }

    /**
     * Used by Gson and by callers that fill the object through setters; every field starts at its
     * default.
     */
    public SMSPayType() {
    }

    public void setExtraFlag(boolean extraFlag) {
        this.mExtraFlag = extraFlag;
    }

    public boolean getExtraFlag() {
        return this.mExtraFlag;
    }

    public void setPopType(int popType) {
        this.mPopType = popType;
    }

    public int getPopType() {
        return this.mPopType;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return this.mMsg;
    }

    public void setPayStyle(int payStyle) {
        this.mPayStyle = payStyle;
    }

    public int getPayStyle() {
        return this.mPayStyle;
    }

    public void setIsMobile(boolean mIsMobile) {
        this.mIsMobile = mIsMobile;
    }

    public boolean isIsMobile() {
        return this.mIsMobile;
    }

    public void setPayInfos(List<SMSPayInfo> infos) {
        this.mPayInfos = infos;
    }

    public List<SMSPayInfo> getPayInfos() {
        return this.mPayInfos;
    }

    public void setCarrier(String carrier) {
        this.mCarrier = carrier;
    }

    public String getCarrier() {
        return this.mCarrier;
    }

    public void setConfirm(boolean confirm) {
        this.mConfirm = confirm;
    }

    public boolean isConfirm() {
        return this.mConfirm;
    }

    public void setXmsg(String xmsg) {
        this.mXmsg = xmsg;
    }

    public String getXmsg() {
        return this.mXmsg;
    }

    public String getHtmlMsg() {
        return mHtmlMsg;
    }

    public void setHtmlMsg(String mHtmlMsg) {
        this.mHtmlMsg = mHtmlMsg;
    }

    public void setPaymentId(String paymentId) {
        this.mPaymentId = paymentId;
    }

    public String getPaymentId() {
        return this.mPaymentId;
    }

    public void setRet(int mRet) {
        this.mRet = mRet;
    }

    public int getRet() {
        return this.mRet;
    }

    public void setPayType(int mPayType) {
        this.mPayType = mPayType;
    }

    public int getPayType() {
        return this.mPayType;
    }

    public boolean isPayCancelPopUp() {
        return mPayCancelPopUp;
    }

    public void setPayCancelPopUp(boolean mPayCancelPopUp) {
        this.mPayCancelPopUp = mPayCancelPopUp;
    }

    public int getPayBtn() {
        return mPayBtn;
    }

    public void setPayBtn(int mPayBtn) {
        this.mPayBtn = mPayBtn;
    }

    /**
     * @return 0 为不弹出二次确认框，1 为弹出二次确认框
     */
    public int getShowConfirm() {
        return mShowConfirm;
    }

    /**
     * 控制二次确认框是否弹出
     *
     * @param showConfirm 0 为不弹出二次确认框，1 为弹出二次确认框
     */
    public void setShowConfirm(int showConfirm) {
        this.mShowConfirm = showConfirm;
    }

    public boolean isShowConfirm() {
        // Only exactly 1 yields true, so 0, 2 or -1 all give false, and any value other than 1
        // counts as not showing the dialog.
        return this.mShowConfirm == 1;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////

    public static final Creator<SMSPayType> CREATOR = new Creator<SMSPayType>() {
        @Override
        public SMSPayType createFromParcel(Parcel in) {
            // Android finds instances through this CREATOR field, and it delegates straight to the
            // Parcel constructor.
            return new SMSPayType(in);
        }

        @Override
        public SMSPayType[] newArray(int size) {
            return new SMSPayType[size];
        }
    };

    /**
     * Reads must match writeToParcel in both order and type; swapping two int reads such as mRet
     * and mPayType would silently exchange their values rather than fail.
     */
    public SMSPayType(Parcel in) {
        // Booleans come back from the 1 or 0 ints written below, and any value other than 1 reads
        // as false.
        this.mExtraFlag = in.readInt() == 1;
        this.mPopType = in.readInt();
        this.mMsg = in.readString();
        this.mPayStyle = in.readInt();
        this.mIsMobile = in.readInt() == 1;
        // A fresh list is created before readTypedList fills it, so mPayInfos is never null on the
        // receiving side, even if it was null when written.
        mPayInfos = new ArrayList<SMSPayInfo>();
        in.readTypedList(mPayInfos, SMSPayInfo.CREATOR);
        this.mCarrier = in.readString();
        this.mConfirm = in.readInt() == 1;
        this.mXmsg = in.readString();
        this.mPaymentId = in.readString();
        this.mRet = in.readInt();
        this.mPayType = in.readInt();
        // mHtmlMsg follows mPayType here and in writeToParcel rather than following declaration
        // order; the parcel order is what both sides rely on.
        this.mHtmlMsg = in.readString();
        this.mPayCancelPopUp  = in.readInt() == 1;
        this.mPayBtn = in.readInt();
        this.mShowConfirm = in.readInt();
        this.mIdVerify = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the layout the Parcel constructor expects, and a new field must be
        // written and read at the same position in both methods.
        dest.writeInt(mExtraFlag ? 1 : 0);
        dest.writeInt(mPopType);
        dest.writeString(mMsg);
        dest.writeInt(mPayStyle);
        dest.writeInt(mIsMobile ? 1 : 0);
        // Writes the element count, then each SMSPayInfo through that class's own parcel format,
        // which is therefore nested inside this one.
        dest.writeTypedList(mPayInfos);
        dest.writeString(mCarrier);
        dest.writeInt(mConfirm ? 1 : 0);
        dest.writeString(mXmsg);
        dest.writeString(mPaymentId);
        dest.writeInt(mRet);
        dest.writeInt(mPayType);
        dest.writeString(mHtmlMsg);
        dest.writeInt(mPayCancelPopUp ? 1 : 0);
        dest.writeInt(mPayBtn);
        dest.writeInt(mShowConfirm);
        dest.writeInt(mIdVerify);
    }
}
