/*
 * Holds a user's id, name, age and sex, three account-binding flags and a WeChat nickname. Gson
 * maps the first four fields by the names given in @SerializedName. Parcelable support lets the
 * object travel inside an Intent or Bundle. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, with booleans stored as the ints 1 or 0. CREATOR is what the
 * platform calls to rebuild instances and arrays.
 */
package com.zenrevia.dkfs.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WZUserInfo implements Parcelable {

    private static final String FIELD_USER_ID = "userId";
    private static final String FIELD_USERNAME = "userName";
    private static final String AGE = "age";
    private static final String SEX = "sex";

    @SerializedName(FIELD_USER_ID)
    private int mUserId;

    @SerializedName(FIELD_USERNAME)
    private String mUserName;

    @SerializedName(AGE)
    private int mAge;

    @SerializedName(SEX)
    private int mSex;

    private boolean hasBindWx;//是否绑定微信
    private boolean hasBindQQ;//是否绑定QQ
    private boolean hasBindPhone;//是否绑定手机号
    private String binbWxNickname;//微信昵称


    public void setUserId(int userId) {
        mUserId = userId;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUsername(String username) {
        mUserName = username;
    }

    public String getUsername() {
        return mUserName;
    }

    public void setAge(int age) {
        this.mAge = age;
    }

    public int getAge() {
        return mAge;
    }

    public void setSex(int sex) {
        this.mSex = sex;
    }

    public int getSex() {
        return mSex;
    }

    public void setHasBindWx(boolean hasBindWx) {
        this.hasBindWx = hasBindWx;
    }
    public boolean getHasBindWx() {
        return hasBindWx;
    }

    public void setHasBindQQ(boolean hasBindQQ) {
        this.hasBindQQ = hasBindQQ;
    }
    public boolean getHasBindQQ() {
        return hasBindQQ;
    }

    public void setHasBindPhone(boolean hasBindPhone) {
        this.hasBindPhone = hasBindPhone;
    }

    public boolean getHasBindPhone() {
        return hasBindPhone;
    }

    public void setBinbWxNickname(String binbWxNickname) {
        this.binbWxNickname = binbWxNickname;
    }

    public String getBinbWxNickname() {
        return binbWxNickname;
    }

    public WZUserInfo() {}

    // 以下为Parcelable要实现的函数
    public WZUserInfo(Parcel in) {
        // The order must match writeToParcel field for field; a Parcel stores no names, so a
        // swapped or added field misreads every value after it.
        mUserId = in.readInt();
        mUserName = in.readString();
        mAge = in.readInt();
        mSex = in.readInt();
        // Booleans arrive as the ints written below; only 1 reads as true and any other int reads
        // as false.
        hasBindWx = in.readInt() == 1;
        hasBindQQ = in.readInt() == 1;
        hasBindPhone = in.readInt() == 1;
        binbWxNickname = in.readString();
    }

    public static final Creator<WZUserInfo> CREATOR = new Creator<WZUserInfo>() {
        @Override
        public WZUserInfo createFromParcel(Parcel in) {
            return new WZUserInfo(in);
        }

        @Override
        public WZUserInfo[] newArray(int size) {
            return new WZUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mUserId);
        dest.writeString(mUserName);
        dest.writeInt(mAge);
        dest.writeInt(mSex);
        // Parcel booleans are written as 1 or 0 so the constructor can compare each one with 1.
        dest.writeInt(hasBindWx ? 1 : 0);
        dest.writeInt(hasBindQQ ? 1 : 0);
        dest.writeInt(hasBindPhone ? 1 : 0);
        dest.writeString(binbWxNickname);
    }
}
