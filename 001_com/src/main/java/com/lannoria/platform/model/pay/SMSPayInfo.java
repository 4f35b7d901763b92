package com.lannoria.platform.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrevo.annotation.Keep;

/**
 * One SMS payment entry, filled by Gson and passed on as a Parcelable. Parcel values are read by
 * position with no keys, so writeToParcel and the Parcel constructor must keep the same field
 * order. A mismatch silently shifts every later field.
 */
@Keep
public class SMSPayInfo implements Parcelable {
    /**
     * These are the exact JSON keys from the payload and must stay as spelled.
     */
    private static final String FIELD_SUBPAYMENT_ID = "subpaymentId";
    private static final String FIELD_CODE_NUM = "codeNum";
    private static final String FIELD_PAYCODE = "payCode";
    private static final String FIELD_PAY_TYPE = "payType";
    private static final String FIELD_MONEY = "money";
    private static final String FIELD_SO = "so";
    private static final String FIELD_DMOBILE = "dmobile";
    private static final String FIELD_MSG = "msg";
    private static final String FIELD_ENC = "enc";
    private static final String FIELD_DATA_TYPE = "dataType";
    private static final String FIELD_DEST_PORT = "destPort";
    private static final String FIELD_LOGIN_COMMAND = "smsLgCommand";
    private static final String FIELD_DYNAMIC_COMMAND = "dynamicCommand";
    private static final String FIELD_CONFIRM = "confirm";
    private static final String FIELD_SMS_FLAG = "smsFlag";
    private static final String FIELD_INTERCEPTNUM = "interceptnum";
    private static final String FIELD_PAYMENT_ID = "paymentId";
    private static final String FIELD_INTERCEPT = "intercept";
    private static final String FIELD_RECV_NO = "recvNo";
    private static final String FIELD_REPLY_MSG = "replyMsg";
    private static final String FIELD_REPLY_NO = "replyNo";

    /** 短信网关号码 */
    @SerializedName(FIELD_SUBPAYMENT_ID)
    private String mSubpaymentId;
    /**短信拦截号码,拦截使用*/
    @SerializedName(FIELD_INTERCEPTNUM)
    private String mInterceptnum;
    /** 目的手机号码*/
    @SerializedName(FIELD_DMOBILE)
    private String mDmobile;
    /**发送短信代码 */
    @SerializedName(FIELD_PAYCODE)
    private String mPayCode;
    /** 价格 */
    @SerializedName(FIELD_MONEY)
    private double mMoney;
    /**是否需要上传注册号 */
    @SerializedName(FIELD_DYNAMIC_COMMAND)
    private boolean mDynamicCommand;
    /** 计费点数量 */
    @SerializedName(FIELD_CODE_NUM)
    private int mCodeNum;
    /** 计费点类型 */
    @SerializedName(FIELD_PAY_TYPE)
    private int mPayType;
    @SerializedName(FIELD_LOGIN_COMMAND)
    private boolean mLoginCommand;
    /**
     * SDKPayType.getPayInfo() removes this same "enc" key after decoding a base64 payCode. An
     * entry taken from that object after the decode therefore has mEnc null and mPayCode in plain
     * text.
     */
    @SerializedName(FIELD_ENC)
    private String mEnc;

    @SerializedName(FIELD_DATA_TYPE)
    private String mDataType;

    /**
     * Stays 0 when the key is absent from the payload.
     */
    @SerializedName(FIELD_DEST_PORT)
    private int mDestPort;

    @SerializedName(FIELD_CONFIRM)
    private boolean mConfirm;

    @SerializedName(FIELD_MSG)
    private String mMsg;
    /** 是否需要循环发送 */
    @SerializedName(FIELD_SMS_FLAG)
    private boolean mSmsFlag;

    @SerializedName(FIELD_SO)
    private String mSo;

    @SerializedName(FIELD_PAYMENT_ID)
    private String mPaymentId;

    //result
    @SerializedName(FIELD_RECV_NO)
    private String mRecvNo;

    @SerializedName(FIELD_REPLY_MSG)
    private String mReplyMsg;

    @SerializedName(FIELD_REPLY_NO)
    private String mReplyNo;

    private int mStep;

    @SerializedName(FIELD_INTERCEPT)
    private boolean mItercept;
    /**
     * 本地上报使用
     */
    private String mReportRet;

    public String getPaymentId() {
        return mPaymentId;
    }

    public void setPaymentId(String mPaymentId) {
        this.mPaymentId = mPaymentId;
    }

    public SMSPayInfo() {
    }

    public void setSubpaymentId(String subpaymentId) {
        mSubpaymentId = subpaymentId;
    }

    public String getSubpaymentId() {
        return mSubpaymentId;
    }

    public void setInterceptnum(String interceptnum) {
        mInterceptnum = interceptnum;
    }

    public String getInterceptnum() {
        return mInterceptnum;
    }

    public void setConfirm(boolean confirm) {
        mConfirm = confirm;
    }

    public boolean isConfirm() {
        return mConfirm;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setSmsFlag(boolean smsFlag) {
        mSmsFlag = smsFlag;
    }

    public boolean isSmsFlag() {
        return mSmsFlag;
    }

    public void setSo(String so) {
        mSo = so;
    }

    public String getSo() {
        return mSo;
    }

    public void setDmobile(String dmobile) {
        mDmobile = dmobile;
    }

    public String getDmobile() {
        return mDmobile;
    }

    public void setPayCode(String payCode) {
        mPayCode = payCode;
    }

    public String getPayCode() {
        return mPayCode;
    }

    public void setMoney(double money) {
        mMoney = money;
    }

    public double getMoney() {
        return mMoney;
    }

    public void setDynamicCommand(boolean dynamicCommand) {
        mDynamicCommand = dynamicCommand;
    }

    public boolean isDynamicCommand() {
        return mDynamicCommand;
    }

    public void setCodeNum(int codeNum) {
        mCodeNum = codeNum;
    }

    public int getCodeNum() {
        return mCodeNum;
    }

    public void setPayType(int payType) {
        mPayType = payType;
    }

    public int getPayType() {
        return mPayType;
    }

    public boolean isLoginCommand() {
        return mLoginCommand;
    }

    public void setLoginCommand(boolean loginCommand) {
        mLoginCommand = loginCommand;
    }

    public String getEnc() {
        return mEnc;
    }

    public void setEnc(final String enc) {
        mEnc = enc;
    }

    public String getDataType() {
        return mDataType;
    }

    public void setDataType(final String dataType) {
        mDataType = dataType;
    }

    public int getDestPort() {
        return mDestPort;
    }

    public void setDestPort(final int destPort) {
        mDestPort = destPort;
    }

    public String getRecvNo() {
        return mRecvNo;
    }

    public void setRecvNo(String recvNo) {
        this.mRecvNo = recvNo;
    }

    public String getReplyMsg() {
        return mReplyMsg;
    }

    public void setReplyMsg(String replyMsg) {
        this.mReplyMsg = replyMsg;
    }

    public String getReplyNo() {
        return mReplyNo;
    }

    public void setReplyNo(String replyNo) {
        this.mReplyNo = replyNo;
    }

    public boolean isSerialCmd() {
        return mSerialCmd;
    }

    public void setSerialCmd(boolean serialCmd) {
        this.mSerialCmd = serialCmd;
    }

    public int getStep() {
        return mStep;
    }

    public void setStep(int step) {
        this.mStep = step;
    }

    /**
     * The annotation can use the constant declared below it because that constant is a
     * compile-time constant. Its parcel slot is second to last, just before mItercept.
     */
    @SerializedName(FIELD_SERIAL_CMD)
    private boolean mSerialCmd;
    private static final String FIELD_SERIAL_CMD = "serialCmd";

    /**
     * mReportRet is local only: it has no JSON key and is not parcelled, so a copy read back from
     * a parcel has it null.
     */
    public String getReportRet() {
        return mReportRet;
    }

    public void setReportRet(String reportRet) {
        this.mReportRet = reportRet;
    }

    public boolean isItercept() {
        return mItercept;
    }

    public void setItercept(boolean itercept) {
        this.mItercept = itercept;
    }

    /**
     * Mirrors writeToParcel field for field. Booleans come back true only for 1. mStep and
     * mReportRet are not read.
     */
    public SMSPayInfo(final Parcel in) {
        mSubpaymentId = in.readString();
        mInterceptnum = in.readString();
        mDmobile = in.readString();
        mPayCode = in.readString();
        // Must use readDouble to match writeDouble; reading any other width here would misalign
        // all later fields.
        mMoney = in.readDouble();
        mDynamicCommand = in.readInt() == 1;
        mCodeNum = in.readInt();
        mPayType = in.readInt();
        mLoginCommand = in.readInt() == 1;
        mEnc = in.readString();
        mDataType = in.readString();
        mDestPort = in.readInt();
        mConfirm = in.readInt() == 1;
        mMsg = in.readString();
        mSmsFlag = in.readInt() == 1;
        mSo = in.readString();
        mPaymentId = in.readString();
        mRecvNo = in.readString();
        mReplyMsg = in.readString();
        mReplyNo = in.readString();
        mSerialCmd = in.readInt() == 1;
        mItercept = in.readInt() == 1;
    }

    public static final Creator<SMSPayInfo> CREATOR = new Creator<SMSPayInfo>() {
        @Override
        public SMSPayInfo createFromParcel(Parcel in) {
            return new SMSPayInfo(in);
        }

        @Override
        public SMSPayInfo[] newArray(int size) {
            return new SMSPayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSubpaymentId);
        dest.writeString(mInterceptnum);
        dest.writeString(mDmobile);
        dest.writeString(mPayCode);
        dest.writeDouble(mMoney);
        // Booleans are written as 1 or 0 ints to match the "== 1" checks on read.
        dest.writeInt(mDynamicCommand ? 1 : 0);
        dest.writeInt(mCodeNum);
        dest.writeInt(mPayType);
        dest.writeInt(mLoginCommand ? 1 : 0);
        dest.writeString(mEnc);
        dest.writeString(mDataType);
        dest.writeInt(mDestPort);
        dest.writeInt(mConfirm ? 1 : 0);
        dest.writeString(mMsg);
        dest.writeInt(mSmsFlag ? 1 : 0);
        dest.writeString(mSo);
        dest.writeString(mPaymentId);
        dest.writeString(mRecvNo);
        dest.writeString(mReplyMsg);
        dest.writeString(mReplyNo);
        dest.writeInt(mSerialCmd ? 1 : 0);
        dest.writeInt(mItercept ? 1 : 0);
    }
}
