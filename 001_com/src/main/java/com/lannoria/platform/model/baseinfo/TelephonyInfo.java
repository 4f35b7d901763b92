/*
 * Holds the phone and SIM values that Base.telephonyInfo gathers. They are written through setters
 * and read out only via toString.
 */
package com.lannoria.platform.model.baseinfo;

public class TelephonyInfo {

    /**
     * A field stays null when it was never queried, and holds "" when it was queried but the
     * platform had no value.
     */
    private String IMEI;
    private String IMSI;
    private String ICCID;
    private String line1Number;
    private String simOperator;
    private String simOperatorName;
    private String networkOperatorName;

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public void setICCID(String ICCID) {
        this.ICCID = ICCID;
    }

    public void setLine1Number(String line1Number) {
        this.line1Number = line1Number;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public void setSimOperatorName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }

    public void setNetworkOperatorName(String networkOperatorName) {
        this.networkOperatorName = networkOperatorName;
    }

    /**
     * Prints one field per line in the same quoted, comma-prefixed form as BuildInfo.toString; a
     * null field appears as 'null'.
     */
    @Override
    public String toString() {
        return "IMEI='" + IMEI + "'\n" +
                ", IMSI='" + IMSI + "'\n" +
                ", ICCID='" + ICCID + "'\n" +
                ", line1Number='" + line1Number + "'\n" +
                ", simOperator='" + simOperator + "'\n" +
                ", simOperatorName='" + simOperatorName + "'\n" +
                ", networkOperatorName='" + networkOperatorName + "'\n";
    }
}
