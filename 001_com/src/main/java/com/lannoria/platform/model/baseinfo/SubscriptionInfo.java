package com.lannoria.platform.model.baseinfo;

/**
 * SIM 卡信息
 */
public class SubscriptionInfo {
    private int id;
    /**
     * mcc and mnc are held as ints, so a leading zero such as in "05" is lost and it becomes 5.
     */
    private int mcc;
    private int mnc;
    private String ICCID;
    private String number;

    public void setId(int id) {
        this.id = id;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public void setICCID(String ICCID) {
        this.ICCID = ICCID;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
