/*
 * Holds one serialcmd entry: step, action, delay, overTime, return code, report code and report
 * address, plus an optional nested Http, an optional SentInfo under the data key, and free-form
 * extra JSON. Gson fills it from JSON and parses the nested objects through their own annotations.
 * Extra info arrives as a Gson JsonObject and is converted on the first getExtraInfo call into an
 * org.json JSONObject, which is then cached. When parceled, the two child objects are nested
 * through writeParcelable and the extra info is sent as text.
 */
package com.lannoria.platform.model.serialcmd;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.melrevo.annotation.Keep;
import com.melrevo.utils.JSONUtils;

import org.json.JSONObject;

@Keep
public class SerialInfo implements Parcelable {
    private static final String FIELD_HTTP = "http";
    private static final String FIELD_OVER_TIME = "overTime";
    private static final String FIELD_RET = "ret";
    private static final String FIELD_ACTION = "action";
    private static final String FIELD_DELAY = "delay";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_STEP = "step";
    private static final String FIELD_REPORT_CODE = "reportCode";
    private static final String FIELD_REPORT_ADDRESS = "reportAddress";
    private static final String FIELD_EXTRA_INFO = "extraInfo";

    /**
     * Nested object that Gson fills using Http's own key names; it is null when the http key is
     * absent.
     */
    @SerializedName(FIELD_HTTP)
    private Http mHttp;
    @SerializedName(FIELD_OVER_TIME)
    private int mOverTime;
    @SerializedName(FIELD_RET)
    private int mRet;
    @SerializedName(FIELD_ACTION)
    private int mAction;
    @SerializedName(FIELD_DELAY)
    private int mDelay;
    /**
     * The JSON key is data, while the accessors use the SentInfo name.
     */
    @SerializedName(FIELD_DATA)
    private SentInfo mSentInfo;
    @SerializedName(FIELD_STEP)
    private int mStep;
    @SerializedName(FIELD_REPORT_CODE)
    private String mReportCode;
    @SerializedName(FIELD_REPORT_ADDRESS)
    private String mReportAddress;

    /**
     * Gson tree exactly as parsed from JSON, kept in Gson's type until getExtraInfo converts it.
     */
    @SerializedName(FIELD_EXTRA_INFO)
    private JsonObject mExtraInfo_;
    /**
     * Unannotated org.json form that getExtraInfo caches and setExtraInfo replaces; after
     * unparceling, it is the only form present.
     */
    private JSONObject mExtraInfo;

    public SerialInfo() {
    }

    public void setHttp(Http http) {
        this.mHttp = http;
    }

    public Http getHttp() {
        return this.mHttp;
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    public int getAction() {
        return this.mAction;
    }

    public void setOverTime(int overTime) {
        this.mOverTime = overTime;
    }

    public int getOverTime() {
        return this.mOverTime;
    }

    public void setRet(int ret) {
        this.mRet = ret;
    }

    public int getRet() {
        return this.mRet;
    }

    public void setDelay(int delay) {
        this.mDelay = delay;
    }

    public int getDelay() {
        return this.mDelay;
    }

    public void setSentInfo(SentInfo data) {
        this.mSentInfo = data;
    }

    public SentInfo getSentInfo() {
        return this.mSentInfo;
    }

    public void setStep(int step) {
        this.mStep = step;
    }

    public int getStep() {
        return this.mStep;
    }

    public String getReportCode() {
        return mReportCode;
    }

    /**
     * Sets the value that getReportCode returns; the setter and getter names differ, but both use
     * mReportCode.
     */
    public void setReportRet(String reportResult) {
        this.mReportCode = reportResult;
    }

    public String getReportAddress() {
        return mReportAddress;
    }

    public void setReportAddress(String address) {
        this.mReportAddress = address;
    }

    public JSONObject getExtraInfo() {
        // Converts by a round trip through text: the Gson tree is printed with toString and
        // reparsed by JSONUtils.string2JSON. A value set through setExtraInfo, or one already
        // cached, is returned without looking at mExtraInfo_.
        if (mExtraInfo == null && mExtraInfo_ != null) {
            mExtraInfo = JSONUtils.string2JSON(mExtraInfo_.toString());
        }
        return this.mExtraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////

    public static final Creator<SerialInfo> CREATOR = new Creator<SerialInfo>() {
        @Override
        public SerialInfo createFromParcel(Parcel in) {
            return new SerialInfo(in);
        }

        @Override
        public SerialInfo[] newArray(int size) {
            return new SerialInfo[size];
        }
    };

    public SerialInfo(Parcel in) {
        // readParcelable uses this class loader to find Http by the class name that
        // writeParcelable stored, and a null Http written earlier comes back as null.
        this.mHttp = in.readParcelable(Http.class.getClassLoader());
        // mAction is read before mOverTime, which matches writeToParcel rather than the order the
        // fields are declared in.
        this.mAction = in.readInt();
        this.mOverTime = in.readInt();
        this.mRet = in.readInt();
        this.mDelay = in.readInt();
        this.mSentInfo = in.readParcelable(SentInfo.class.getClassLoader());
        this.mStep = in.readInt();
        this.mReportCode = in.readString();
        this.mReportAddress = in.readString();
        // Extra info comes back only in parsed form, so mExtraInfo_ stays null on the receiving
        // side.
        this.mExtraInfo = JSONUtils.string2JSON(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the class name and then Http's own parcel, so Http's field order is nested inside
        // this one, and the same holds for SentInfo further down.
        dest.writeParcelable(mHttp, flags);
        dest.writeInt(mAction);
        dest.writeInt(mOverTime);
        dest.writeInt(mRet);
        dest.writeInt(mDelay);
        dest.writeParcelable(mSentInfo, flags);
        dest.writeInt(mStep);
        dest.writeString(mReportCode);
        dest.writeString(mReportAddress);
        // Writes the parsed extra info when present, otherwise the text of the Gson tree, or null
        // when there is neither. Either way it crosses the parcel as a string.
        dest.writeString(mExtraInfo != null ? mExtraInfo.toString() : mExtraInfo_ != null ? mExtraInfo_.toString() : null);
    }
}
