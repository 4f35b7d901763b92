package com.melrevo.net.webproxy.message;

import com.melrevo.net.webproxy.buff.ExpandableByteBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * The common query params of a request, as named fields; any other query param is an extra param.
 * Fields are numbered in the order below (1 appId ... 30 supportType), 31 extraParams (repeated).
 * Unset text and zero numbers are not written.
 */
public class RequestParams extends Message {
    /**
     * Field numbers follow the order in encode; the receiver reads by number, so a new field needs
     * a new number from 32 up, and none may be reused or moved.
     */
    private String appId;
    private int gameId;
    private String channel;
    private int userId;
    private String apkVersion;
    private String sdkVersion;
    private String gameVersion;
    private String imei;
    private String imsi;
    private String iccid;
    private String carrier;
    private String network;
    private String networkSubtype;
    private String device;
    private String osInfo;
    private String mfr;
    private String dpi;
    private String addr;
    private String radius;
    private String latitude;
    private String longitude;
    private String mcc;
    private String mnc;
    private String cid;
    private String lac;
    private String deviceToken;
    private String key;
    /**
     * Like the other int fields, sent as a varint; 0 means unset, so a real value of 0 cannot be
     * sent.
     */
    private int time;
    private int embedGameId;
    private String supportType;
    /**
     * Starts empty, not null; setExtraParams may still set null, which writeMessages treats as no
     * params.
     */
    private List<Param> extraParams = new ArrayList<Param>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetworkSubtype() {
        return networkSubtype;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getOsInfo() {
        return osInfo;
    }

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

    public String getMfr() {
        return mfr;
    }

    public void setMfr(String mfr) {
        this.mfr = mfr;
    }

    public String getDpi() {
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getEmbedGameId() {
        return embedGameId;
    }

    public void setEmbedGameId(int embedGameId) {
        this.embedGameId = embedGameId;
    }

    public String getSupportType() {
        return supportType;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    /**
     * Never null; the list itself is returned, so callers may add to it.
     */
    public List<Param> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(List<Param> extraParams) {
        // Replaces the list; a list a caller got earlier from getExtraParams is no longer encoded.
        this.extraParams = extraParams;
    }

    @Override
    public boolean encode(ExpandableByteBuffer buffer) {
        // Text fields: null is left out, while empty text is written as a zero-length field.
        writeString(buffer, 1, appId);
        // Number fields: zero is left out, so the receiver sees 0 and unset alike; negative
        // numbers take ten bytes.
        if (gameId != 0) {
            writeInt(buffer, 2, gameId);
        }
        writeString(buffer, 3, channel);
        if (userId != 0) {
            writeInt(buffer, 4, userId);
        }
        writeString(buffer, 5, apkVersion);
        writeString(buffer, 6, sdkVersion);
        writeString(buffer, 7, gameVersion);
        writeString(buffer, 8, imei);
        writeString(buffer, 9, imsi);
        writeString(buffer, 10, iccid);
        writeString(buffer, 11, carrier);
        writeString(buffer, 12, network);
        writeString(buffer, 13, networkSubtype);
        writeString(buffer, 14, device);
        writeString(buffer, 15, osInfo);
        writeString(buffer, 16, mfr);
        writeString(buffer, 17, dpi);
        writeString(buffer, 18, addr);
        writeString(buffer, 19, radius);
        writeString(buffer, 20, latitude);
        writeString(buffer, 21, longitude);
        writeString(buffer, 22, mcc);
        writeString(buffer, 23, mnc);
        writeString(buffer, 24, cid);
        writeString(buffer, 25, lac);
        writeString(buffer, 26, deviceToken);
        writeString(buffer, 27, key);
        if (time != 0) {
            writeInt(buffer, 28, time);
        }
        if (embedGameId != 0) {
            writeInt(buffer, 29, embedGameId);
        }
        writeString(buffer, 30, supportType);
        // Each extra param is its own field 31 entry, in list order; a null element writes nothing
        // and does not fail.
        return writeMessages(buffer, 31, extraParams);
    }
}
