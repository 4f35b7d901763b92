package com.lannoria.platform.model.init;

import com.google.gson.annotations.SerializedName;

/**
 * Server carrier lists: comma-separated numeric MCC+MNC codes per carrier (CarrierType.updateCarrier).
 */
public class CarrierInfo {
    /**
     * Each getter returns the raw list string, or null when the server's JSON leaves that key out.
     */
    @SerializedName("mobile")
    private String mMobile;
    @SerializedName("unicom")
    private String mUnicom;
    @SerializedName("telecom")
    private String mTelecom;

    public String getMobile() {
        return mMobile;
    }

    public String getUnicom() {
        return mUnicom;
    }

    public String getTelecom() {
        return mTelecom;
    }
}
