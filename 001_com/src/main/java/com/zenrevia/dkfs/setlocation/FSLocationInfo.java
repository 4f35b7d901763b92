package com.zenrevia.dkfs.setlocation;

/**
 * A device fix as reported by the location client: coordinates plus the address parts.
 */
public class FSLocationInfo {

    /**
     * Until set, the numeric fields stay 0 and the strings null. A fix without address parts
     * leaves those getters returning null.
     */
    private int locationType;
    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String cityCode;
    private String adCode;
    private String aoiName;

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * Returns 0.0 if never set. That is also a valid coordinate, so callers cannot tell a missing
     * fix from one at zero.
     */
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

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Null when the fix carried no city.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }
}
