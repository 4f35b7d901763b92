/*
 * Holds the settings for one plain HTTP request task (URL, method, body, header, a report value
 * and a timeout). Gson fills it from JSON using the key constants below, and it can also be passed
 * between components as a Parcelable. The parcel constructor reads the fields in the same order
 * writeToParcel writes them, so the two must always change together.
 */
package com.lannoria.platform.model.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HttpTaskInfo implements Parcelable {
	// 普通请求的配置信息
	private static final String FIELD_URL = "url";
	private static final String FIELD_METHOD = "method";
	private static final String FIELD_BODY = "body";
	private static final String FIELD_HEADER = "header";
	
	/**
	 * JSON key names used by the SerializedName annotations. Changing a constant's value changes
	 * which JSON key Gson maps to that field.
	 */
	private static final String FIELD_REPORTRES = "reportRes";
	private static final String FIELD_TIMEOUT = "timeout";

	@SerializedName(FIELD_URL)
	private String mUrl;

	@SerializedName(FIELD_METHOD)
	private String mMethod;

	@SerializedName(FIELD_BODY)
	private String mBody;

	/**
	 * Plain int, so it stays 0 when the JSON has no reportRes key. The same holds for mTimeout.
	 */
	@SerializedName(FIELD_REPORTRES)
	private int mReportRes;
	
	//超时时间
	@SerializedName(FIELD_TIMEOUT)
	private int mTimeout;
	
	@SerializedName(FIELD_HEADER)
	private String mHeader;

	public String getmHeader() {
		return mHeader;
	}

	public void setmHeader(String mHeader) {
		this.mHeader = mHeader;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getmMethod() {
		return mMethod;
	}

	public void setmMethod(String mMethod) {
		this.mMethod = mMethod;
	}

	public String getmBody() {
		return mBody;
	}

	public void setmBody(String mBody) {
		this.mBody = mBody;
	}
	
	public int getmReportRes() {
		return mReportRes;
	}

	public void setmReportRes(int mReportRes) {
		this.mReportRes = mReportRes;
	}

	public int getmTimeout() {
		return mTimeout;
	}

	public void setmTimeout(int mTimeout) {
		this.mTimeout = mTimeout;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * No-arg constructor that Gson can use to create instances; every field starts as null or 0.
	 */
	public HttpTaskInfo() {
	}

	/**
	 * Used by Parcel to rebuild instances. newArray only allocates the array and leaves every slot
	 * null.
	 */
	public static final Parcelable.Creator<HttpTaskInfo> CREATOR = new Parcelable.Creator<HttpTaskInfo>() {
		public HttpTaskInfo createFromParcel(Parcel in) {
			return new HttpTaskInfo(in);
		}

		public HttpTaskInfo[] newArray(int size) {
			return new HttpTaskInfo[size];
		}
	};

	/**
	 * Must read the exact sequence that writeToParcel writes: url, method, body, reportRes,
	 * timeout, header. Any mismatch shifts every later value into the wrong field.
	 */
	public HttpTaskInfo(Parcel in) {
		this.mUrl = in.readString();
		this.mMethod = in.readString();
		this.mBody = in.readString();
		this.mReportRes = in.readInt();
		this.mTimeout = in.readInt();
		this.mHeader = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUrl);
		dest.writeString(mMethod);
		dest.writeString(mBody);
		dest.writeInt(mReportRes);
		dest.writeInt(mTimeout);
		dest.writeString(mHeader);
	}
}
