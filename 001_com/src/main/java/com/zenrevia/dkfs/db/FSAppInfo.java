package com.zenrevia.dkfs.db;

import android.graphics.drawable.Drawable;

import org.litepal.crud.LitePalSupport;

/**
 * One clone: the app it was made from and the engine user it runs as. The icon Drawable is kept in
 * memory only; the saved row has the icon file path.
 */
public class FSAppInfo extends LitePalSupport {

    /**
     * LitePal stores the fields as the row's columns.
     */
    private String appName;
    private String packageName;
    private String versionName;
    private int versionCode;
    /**
     * 0 for the first clone of a package; each further clone gets the package's highest id + 1.
     * Package plus userId picks out one row.
     */
    private int userId;
    /**
     * A local PNG path, or null if the icon could not be saved.
     */
    private String appIconUrl;
    private String locationInfo;
    private String locationCity;
    /**
     * Latitude, longitude and altitude all 0 with no locationInfo means the real location.
     */
    private double latitude;
    private double longitude;
    private double altitude;
    private boolean showLongClickTips;
    private Drawable appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public boolean isShowLongClickTips() {
        return showLongClickTips;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
