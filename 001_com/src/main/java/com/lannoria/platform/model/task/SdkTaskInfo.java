/*
 * Describes one SDK operation step (a return code, an action, the next step, a delay and a data
 * string). Gson maps it from JSON through the key constants, and it is passed across components as
 * a Parcelable. The field declaration order differs from the parcel order. Only the read sequence
 * in the parcel constructor and the write sequence in writeToParcel have to agree.
 */
package com.lannoria.platform.model.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SdkTaskInfo implements Parcelable {
	/**
	 * SDK操作配置信息
	 */
	private static final String FIELD_RET = "ret";
	private static final String FIELD_ACTION = "action";
	private static final String FIELD_NEXT_STEP = "nextStep";
	private static final String FIELD_DATA = "data";
	private static final String FIELD_DELAY = "delay";
	
	
	/**
	 * Each int field stays 0 when Gson finds no matching key.
	 */
	@SerializedName(FIELD_DELAY)
	private int mDelay;
	
	@SerializedName(FIELD_RET)
	private int mRet;

	@SerializedName(FIELD_ACTION)
	private int mAction;

	@SerializedName(FIELD_NEXT_STEP)
	private int mNextStep;

	@SerializedName(FIELD_DATA)
	private String mData;

	public int getmDelay() {
		return mDelay;
	}

	public void setmDelay(int mDelay) {
		this.mDelay = mDelay;
	}

	public int getmRet() {
		return mRet;
	}

	public void setmRet(int mRet) {
		this.mRet = mRet;
	}

	public int getmAction() {
		return mAction;
	}

	public void setmAction(int mAction) {
		this.mAction = mAction;
	}

	public int getmNextStep() {
		return mNextStep;
	}

	public void setmNextStep(int mNextStep) {
		this.mNextStep = mNextStep;
	}

	public String getmData() {
		return mData;
	}

	public void setmData(String mData) {
		this.mData = mData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * No-arg constructor that Gson can use; every field starts at 0 or null.
	 */
	public SdkTaskInfo() {
	}

	public static final Parcelable.Creator<SdkTaskInfo> CREATOR = new Parcelable.Creator<SdkTaskInfo>() {
		public SdkTaskInfo createFromParcel(Parcel in) {
			return new SdkTaskInfo(in);
		}

		public SdkTaskInfo[] newArray(int size) {
			return new SdkTaskInfo[size];
		}
	};

	/**
	 * Reads ret, action, nextStep, data, then delay, so mDelay comes last even though it is
	 * declared first. This matches writeToParcel; reordering either side corrupts every later
	 * field.
	 */
	public SdkTaskInfo(Parcel in) {
		this.mRet = in.readInt();
		this.mAction = in.readInt();
		this.mNextStep = in.readInt();
		this.mData = in.readString();
		this.mDelay = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mRet);
		dest.writeInt(mAction);
		dest.writeInt(mNextStep);
		dest.writeString(mData);
		dest.writeInt(mDelay);
	}
}
