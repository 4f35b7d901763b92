/*
 * Holds one Wi-Fi network's SSID, BSSID, WLAN MAC and a dummy0 string, filled only through setters
 * and read back only through toString.
 */
package com.lannoria.platform.model.baseinfo;

/**
 * wifi 信息
 */
public class WifiInfo {
    private String SSID;
    private String BSSID;
    private String wlanMac;
    private String dummy0;

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public void setWlanMac(String wlanMac) {
        this.wlanMac = wlanMac;
    }

    public void setDummy0(String dummy0) {
        this.dummy0 = dummy0;
    }

    @Override
    public String toString() {
        // Puts each field on its own line as name='value'; a field never set prints as 'null'.
        return "SSID='" + SSID + "'\n, BSSID='" + BSSID + "'\n, wlanMac='" + wlanMac + "'\n, dummy0='" + dummy0 + "'\n";
    }
}
