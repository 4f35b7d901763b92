/*
 * Carries the parameters of a share request: text, links, download URLs, mini program details and
 * a share-ticket flag. Gson maps it to and from JSON through the keys in the FIELD constants. It
 * also passes between Android components as a Parcelable, written by writeToParcel and read back
 * in the same order by the Parcel constructor.
 */
package com.lannoria.plugin.model.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZGShareInfo implements Parcelable {

    /**
     * These strings are the JSON keys Gson reads and writes, so changing any spelling, including
     * "descrption", changes the wire format for every producer and consumer.
     */
    private static final String FIELD_TITLE = "title";
    private static final String FIELD_DESCRPTION = "descrption";
    private static final String FIELD_WAY = "way";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_SCENE = "scene";
    private static final String FIELD_PATH = "path";
    private static final String FIELD_URL = "url";
    private static final String FIELD_IMAGE_URL = "imageUrl";
    private static final String FIELD_IOS_DOWNLOAD_URL = "iosDownloadUrl";
    private static final String FIELD_ANDROID_DOWNLOAD_URL = "androidDownloadUrl";
    private static final String FIELD_TRANSACTION = "transaction";
    private static final String FIELD_WITH_SHARETICKET = "withShareTicket";
    private static final String FIELD_MINI_PROGRAM_TYPE = "miniprogramType";
    private static final String FIELD_MINI_PROGRAM_PATH = "miniprogramPath";
    private static final String FIELD_MINI_PROGRAM_ID = "miniprogramId";

    @SerializedName(FIELD_TITLE)
    private String mTitle;
    @SerializedName(FIELD_DESCRPTION)
    private String mDescrption;
    /**
     * Plain ints with no range checks, so a missing key leaves 0.
     */
    @SerializedName(FIELD_WAY)
    private int mWay;
    @SerializedName(FIELD_TYPE)
    private String mType;
    @SerializedName(FIELD_SCENE)
    private int mScene;
    @SerializedName(FIELD_PATH)
    private String mPath;
    @SerializedName(FIELD_URL)
    private String mUrl;
    @SerializedName(FIELD_IMAGE_URL)
    private String mImageUrl;
    @SerializedName(FIELD_IOS_DOWNLOAD_URL)
    private String mIosDownloadUrl;
    @SerializedName(FIELD_ANDROID_DOWNLOAD_URL)
    private String mAndroidDownloadUrl;
    @SerializedName(FIELD_TRANSACTION)
    private String mTransaction;
    /**
     * Defaults to true, and stays true when an object is made through the no-arg constructor and
     * the JSON has no withShareTicket key.
     */
    @SerializedName(FIELD_WITH_SHARETICKET)
    private boolean mWithShareTicket = true;
    @SerializedName(FIELD_MINI_PROGRAM_TYPE)
    private int mMiniprogramType;
    @SerializedName(FIELD_MINI_PROGRAM_PATH)
    private String mMiniprogramPath;
    @SerializedName(FIELD_MINI_PROGRAM_ID)
    private String mMiniprogramId;


    /**
     * Gson uses this no-arg constructor, which is why the field initializers, such as the
     * share-ticket default, take effect on deserialization.
     */
    public ZGShareInfo() {

    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescrption() {
        return mDescrption;
    }

    public void setDescrption(String descrption) {
        this.mDescrption = descrption;
    }

    public int getWay() {
        return mWay;
    }

    public void setWay(int way) {
        this.mWay = way;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public int getScene() {
        return mScene;
    }

    public void setScene(int scene) {
        this.mScene = scene;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getIosDownloadUrl() {
        return mIosDownloadUrl;
    }

    public void setIosDownloadUrl(String iosDownloadUrl) {
        this.mIosDownloadUrl = iosDownloadUrl;
    }

    public String getAndroidDownloadUrl() {
        return mAndroidDownloadUrl;
    }

    public void setAndroidDownloadUrl(String androidDownloadUrl) {
        this.mAndroidDownloadUrl = androidDownloadUrl;
    }

    public String getTransaction() {
        return mTransaction;
    }

    public void setTransaction(String transaction) {
        this.mTransaction = transaction;
    }

    public boolean isWithShareTicket() {
        return mWithShareTicket;
    }

    public void setWithShareTicket(boolean withShareTicket) {
        this.mWithShareTicket = withShareTicket;
    }

    public int getMiniprogramType() {
        return mMiniprogramType;
    }

    public void setMiniprogramType(int miniprogramType) {
        this.mMiniprogramType = miniprogramType;
    }

    public String getMiniprogramPath() {
        return mMiniprogramPath;
    }

    public void setMiniprogramPath(String miniprogramPath) {
        this.mMiniprogramPath = miniprogramPath;
    }

    public String getMiniprogramId() {
        return mMiniprogramId;
    }

    public void setMiniprogramId(String miniprogramId) {
        this.mMiniprogramId = miniprogramId;
    }

    /**
     * No file descriptors are written, so there are no special contents to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format and must match the Parcel constructor field for field.
     * The Android download URL comes before the iOS one, and the mini program id before its path,
     * which differs from the order of the field declarations.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so unset string fields round-trip as null.
        dest.writeString(mTitle);
        dest.writeString(mDescrption);
        dest.writeInt(mWay);
        dest.writeString(mType);
        dest.writeInt(mScene);
        dest.writeString(mPath);
        dest.writeString(mUrl);
        dest.writeString(mImageUrl);
        dest.writeString(mAndroidDownloadUrl);
        dest.writeString(mIosDownloadUrl);
        dest.writeString(mMiniprogramId);
        dest.writeString(mMiniprogramPath);
        dest.writeInt(mMiniprogramType);
        // The boolean travels as an int: 1 for true, 0 for false.
        dest.writeInt(mWithShareTicket ? 1 : 0);
        dest.writeString(mTransaction);
    }


    /**
     * Android finds this creator by the name CREATOR to rebuild objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ZGShareInfo> CREATOR =
            new Parcelable.Creator<ZGShareInfo>() {

                @Override
                public ZGShareInfo createFromParcel(Parcel source) {
                    return new ZGShareInfo(source);
                }

                @Override
                public ZGShareInfo[] newArray(int size) {
                    return new ZGShareInfo[size];
                }
            };

    /**
     * Reads in exactly the order writeToParcel wrote. Adding a field means adding it at the same
     * position in both methods, or every later value is read into the wrong field.
     */
    public ZGShareInfo(Parcel p) {
        mTitle = p.readString();
        mDescrption = p.readString();
        mWay = p.readInt();
        mType = p.readString();
        mScene = p.readInt();
        mPath = p.readString();
        mUrl = p.readString();
        mImageUrl = p.readString();
        mAndroidDownloadUrl = p.readString();
        mIosDownloadUrl = p.readString();
        mMiniprogramId = p.readString();
        mMiniprogramPath = p.readString();
        mMiniprogramType = p.readInt();
        // Only the value 1 gives true, so any other int read here, such as 0, gives false.
        mWithShareTicket = p.readInt() == 1 ? true : false;
        mTransaction = p.readString();
    }
}
