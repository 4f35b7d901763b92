/*
 * Describes one HTTP request (URL, method, header, body, timeout and two flags) that Gson fills
 * from JSON and Android passes as a Parcelable. The header arrives from JSON as raw text in
 * mHeader_ and is turned into a JSONObject only on the first getHeader call; after that the parsed
 * object stays cached in mHeader. A parcel carries the header as a string and rebuilds only the
 * parsed form, so on the receiving side mHeader_ is null.
 */
package com.lannoria.platform.model.serialcmd;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrevo.annotation.Keep;
import com.melrevo.utils.JSONUtils;

import org.json.JSONObject;

@Keep
public class Http implements Parcelable {
    private static final String FIELD_URL = "url";
    private static final String FIELD_TIMEOUT = "timeout";
    private static final String FIELD_HEADER = "header";
    private static final String FIELD_METHOD = "method";
    private static final String FIELD_BODY = "body";
    private static final String FIELD_BASE64 = "base64";
    private static final String FIELD_NO_REPORT = "noReport";

    /**
     * Raw header text as Gson reads it from the header key; it is used only as the source for
     * getHeader and as the fallback in writeToParcel.
     */
    @SerializedName(FIELD_HEADER)
    private String mHeader_;
    private JSONObject mHeader;
    @SerializedName(FIELD_URL)
    private String mUrl;
    @SerializedName(FIELD_TIMEOUT)
    private int mTimeout;
    @SerializedName(FIELD_METHOD)
    private String mMethod;
    @SerializedName(FIELD_BODY)
    private String mBody;
    @SerializedName(FIELD_BASE64)
    private boolean mBase64;
    @SerializedName(FIELD_NO_REPORT)
    private boolean mNoReport;

    public Http() {
    }

    public void setHeader(JSONObject header) {
        this.mHeader = header;
    }

    public JSONObject getHeader() {
        // Parses only when nothing is cached yet, so a header given through setHeader takes
        // precedence over the raw text, and repeated calls return the same object without parsing
        // again.
        if (mHeader == null && mHeader_ != null) {
            mHeader = JSONUtils.string2JSON(mHeader_);
        }
        return this.mHeader;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public String getBody() {
        return this.mBody;
    }

    public void setBase64(boolean base64) {
        this.mBase64 = base64;
    }

    public boolean isBase64() {
        return this.mBase64;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public int getTimeout() {
        return this.mTimeout;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public String getMethod() {
        return this.mMethod;
    }

    public boolean getNoReport() {
        return mNoReport;
    }

    public void setNoReport(boolean mNoReport) {
        this.mNoReport = mNoReport;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////

    public static final Creator<Http> CREATOR = new Creator<Http>() {
        @Override
        public Http createFromParcel(Parcel in) {
            return new Http(in);
        }

        @Override
        public Http[] newArray(int size) {
            return new Http[size];
        }
    };

    public Http(Parcel in) {
        // The header string is parsed straight away here, so the rebuilt object carries its header
        // only in mHeader and leaves mHeader_ null.
        this.mHeader = JSONUtils.string2JSON(in.readString());
        this.mUrl = in.readString();
        this.mBody = in.readString();
        // The flags come back from 1 or 0 ints, read in the same order that writeToParcel writes
        // them.
        this.mBase64 = in.readInt() == 1;
        this.mTimeout = in.readInt();
        this.mMethod = in.readString();
        this.mNoReport = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sends the parsed header when there is one, otherwise the raw text, which may be null.
        // Either way the header crosses the parcel as a string.
        dest.writeString(mHeader != null ? mHeader.toString() : mHeader_);
        dest.writeString(mUrl);
        dest.writeString(mBody);
        dest.writeInt(mBase64 ? 1 : 0);
        dest.writeInt(mTimeout);
        dest.writeString(mMethod);
        dest.writeInt(mNoReport ? 1 : 0);
    }
}
