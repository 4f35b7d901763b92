/*
 * Holds four strings and two ints that Gson fills from JSON under the FIELD_ key names and that
 * Android passes as a Parcelable. SerialInfo holds one under its data key, and its parcel nests
 * this class's format through writeParcelable.
 */
package com.lannoria.platform.model.serialcmd;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrevo.annotation.Keep;

@Keep
public class SentInfo implements Parcelable {
    private static final String FIELD_DEST_PORT = "destPort";
    private static final String FIELD_ENC = "enc";
    private static final String FIELD_CODE_NUM = "codeNum";
    private static final String FIELD_PAY_CODE = "payCode";
    private static final String FIELD_DATA_TYPE = "dataType";
    private static final String FIELD_DMOBILE = "dmobile";

    /**
     * Each field maps to the JSON key in the constant with the matching suffix; a key missing from
     * the JSON leaves null for the strings and 0 for the ints.
     */
    @SerializedName(FIELD_DMOBILE)
    private String mDmobile;
    @SerializedName(FIELD_DATA_TYPE)
    private String mDataType;
    @SerializedName(FIELD_PAY_CODE)
    private String mPayCode;
    @SerializedName(FIELD_CODE_NUM)
    private int mCodeNum;
    @SerializedName(FIELD_ENC)
    private String mEnc;
    @SerializedName(FIELD_DEST_PORT)
    private int mDestPort;

    /**
     * Used by Gson and by callers that fill the object through setters; every field starts as null
     * or 0.
     */
    public SentInfo() {
    }

    public void setDmobile(String dmobile) {
        this.mDmobile = dmobile;
    }

    public String getDmobile() {
        return this.mDmobile;
    }

    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    public String getDataType() {
        return this.mDataType;
    }

    public void setPayCode(String payCode) {
        this.mPayCode = payCode;
    }

    public String getPayCode() {
        return this.mPayCode;
    }

    public void setCodeNum(int codeNum) {
        this.mCodeNum = codeNum;
    }

    public int getCodeNum() {
        return this.mCodeNum;
    }

    public void setEnc(String enc) {
        this.mEnc = enc;
    }

    public String getEnc() {
        return this.mEnc;
    }

    public void setDestPort(int destPort) {
        this.mDestPort = destPort;
    }

    public int getDestPort() {
        return this.mDestPort;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////

    public static final Creator<SentInfo> CREATOR = new Creator<SentInfo>() {
        @Override
        public SentInfo createFromParcel(Parcel in) {
            return new SentInfo(in);
        }

        @Override
        public SentInfo[] newArray(int size) {
            return new SentInfo[size];
        }
    };

    /**
     * Reads strings and ints in exactly the order writeToParcel writes them; a string written as
     * null is read back as null, so every field keeps its value across the parcel.
     */
    public SentInfo(Parcel in) {
        this.mDmobile = in.readString();
        this.mDataType = in.readString();
        this.mPayCode = in.readString();
        this.mCodeNum = in.readInt();
        this.mEnc = in.readString();
        this.mDestPort = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types here must match the Parcel constructor, because shifting one field would
        // misread every value after it.
        dest.writeString(mDmobile);
        dest.writeString(mDataType);
        dest.writeString(mPayCode);
        dest.writeInt(mCodeNum);
        dest.writeString(mEnc);
        dest.writeInt(mDestPort);
    }
}
