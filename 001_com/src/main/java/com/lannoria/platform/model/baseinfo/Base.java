/*
 * Gathers device facts from Android system services, Build constants and the kernel files under
 * /sys and /proc. Each public collector returns its own holder object (BuildInfo, TelephonyInfo, a
 * list of SubscriptionInfo, WifiInfo, NetworkInfo) and reads through the Context given to the
 * constructor, which is the only state. Most read failures are caught and leave a field unset or
 * empty rather than failing the call. Telephony and subscription data are read only when
 * READ_PHONE_STATE is granted or the API level is below 23.
 */
package com.lannoria.platform.model.baseinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class Base {

    /**
     * Every collector uses this Context to reach system services and check permissions. wifiInfo
     * goes through its application context instead.
     */
    private Context context;

    public Base(Context context) {
        this.context = context;
    }

    /**
     * Runs four collectors and keeps none of their results; the return value is an empty string
     * whatever they find.
     */
    String build() {
        networkInfo();
        subscriptionInfo();
        telephonyInfo();
        wifiInfo();

        return "";
    }


    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BuildInfo buildInfo() {

        BuildInfo builder = new BuildInfo();
        builder.setModel(Build.MODEL);
        builder.setDevice(Build.DEVICE);
        builder.setDisplay(Build.DISPLAY);
        builder.setProduct(Build.PRODUCT);
        builder.setBoard(Build.BOARD);
        builder.setHardWare(Build.HARDWARE);
        builder.setIncremental(Build.VERSION.INCREMENTAL);
        builder.setFingerprint(Build.FINGERPRINT);
        builder.setManufacturer(Build.MANUFACTURER);
        builder.setVersionRelease(Build.VERSION.RELEASE);
        builder.setVersionSdkInt(Build.VERSION.SDK_INT);
        builder.setCpuAbi(Build.CPU_ABI);
        builder.setSerial(Build.SERIAL);
        // Below API 21 there is no SUPPORTED_ABIS, so the value stays "". Otherwise
        // Arrays.toString gives a bracketed list such as "[arm64-v8a, armeabi-v7a]".
        String supportedAbis = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportedAbis = Arrays.toString(Build.SUPPORTED_ABIS);
        }
        builder.setSupportedAbis(supportedAbis);

        // ========= screen info =========================================
        try {
            // If the window service or display lookup throws, the catch leaves height, width and
            // density at BuildInfo's int default of 0.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            builder.setHeightPixels(displayMetrics.heightPixels);
            builder.setWidthPixels(displayMetrics.widthPixels);
            builder.setDensityDpi(displayMetrics.densityDpi);
        } catch (Exception e) {
            // ignored
        }

        // ========= cpu info ================================================
        String cpuSysDir = "/sys/devices/system/cpu/cpu0/cpufreq/";
        // readFirstLine gives "" when the file cannot be opened and null when it is empty, so
        // these two fields may hold either value.
        builder.setCpuinfoMaxFreq(readFirstLine(cpuSysDir + "cpuinfo_max_freq"));
        builder.setScalingCurFreq(readFirstLine(cpuSysDir + "scaling_cur_freq"));

        // ========= mem info =================================================
        // first line looks like "MemTotal:  <value> kB"; keep only the value
        String memInfoSysFile = "/proc/meminfo";
        String line = readFirstLine(memInfoSysFile);

        // TextUtils.isEmpty covers both the "" and the null that readFirstLine can return.
        if (!TextUtils.isEmpty(line)) {
            try {
                // For example, "MemTotal:     3809412 kB" splits at ':' to "     3809412 kB",
                // trims to "3809412 kB", and splitting at the space keeps "3809412". A line
                // without a colon throws inside the try, so memTotal stays null.
                line = line.split(":")[1].trim().split(" ")[0].trim();
                builder.setMemTotal(line);
            } catch (Exception e) {
                // ignored
            }
        }

        return builder;
    }

    @SuppressLint({"HardwareIds", "NewApi"})
    @TargetApi(Build.VERSION_CODES.M)
    public TelephonyInfo telephonyInfo() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        TelephonyInfo builder = new TelephonyInfo();
        // Without a telephony service, every TelephonyInfo field stays null.
        if (tm != null) {
            // Below API 23 the permission is granted at install time, so no runtime check is made.
            // Without the permission, or where the platform keeps them from ordinary apps, these
            // four identifiers stay null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // A granted call that returns null is stored as "", so "" means queried but
                    // absent, while null means never queried. A SecurityException partway through
                    // keeps the values already set before it.
                    builder.setIMEI(nullToEmpty(tm.getDeviceId()));
                    builder.setIMSI(nullToEmpty(tm.getSubscriberId()));
                    builder.setICCID(nullToEmpty(tm.getSimSerialNumber()));
                    builder.setLine1Number(nullToEmpty(tm.getLine1Number()));
                } catch (SecurityException e) {
                    // ignored
                }
            }

            // The two SIM operator values are read only when the SIM is ready and are otherwise
            // set to "". The network operator name is read whatever the SIM state.
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                builder.setSimOperator(tm.getSimOperator());
                builder.setSimOperatorName(tm.getSimOperatorName());
            } else {
                builder.setSimOperator("");
                builder.setSimOperatorName("");
            }

            builder.setNetworkOperatorName(tm.getNetworkOperatorName());
        }


        return builder;
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public List<SubscriptionInfo> subscriptionInfo() {
        // Returns null below API 22, where SubscriptionManager is not available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }

        SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // Callers can see three results: an empty list when the service is missing or permission
        // is denied, null when the service returns no list, or one entry per active subscription.
        List<SubscriptionInfo> ss = new ArrayList<>();
        if (sm != null &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            List<android.telephony.SubscriptionInfo> list = sm.getActiveSubscriptionInfoList();
            if (list == null) {
                return null;
            }

            for (android.telephony.SubscriptionInfo l : list) {
                SubscriptionInfo info = new SubscriptionInfo();

                info.setId(l.getSubscriptionId());
                info.setMcc(l.getMcc());
                info.setMnc(l.getMnc());
                // The ICCID and number go through nullToEmpty; the id, MCC and MNC are ints copied
                // directly.
                info.setICCID(nullToEmpty(l.getIccId()));
                info.setNumber(nullToEmpty(l.getNumber()));

                ss.add(info);
            }
        }
        return ss;
    }

    public WifiInfo wifiInfo() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assert wifiManager != null;
        @SuppressLint("MissingPermission") android.net.wifi.WifiInfo connectionInfo = wifiManager.getConnectionInfo();

        WifiInfo builder = new WifiInfo();
        // The SSID is stored as returned, without nullToEmpty, unlike the BSSID.
        builder.setSSID(connectionInfo.getSSID());
        builder.setBSSID(nullToEmpty(connectionInfo.getBSSID()));
        builder.setWlanMac(getWlanMac());
        builder.setDummy0(getDummy0());
        return builder;
    }

    public NetworkInfo networkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        android.net.NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        NetworkInfo builder = new NetworkInfo();
        // With no active network the fields stay unset.
        if (info != null) {
            builder.setType(info.getType());
            builder.setTypeName(info.getTypeName());
            builder.setExtraInfo(nullToEmpty(info.getExtraInfo()));
        }

        return builder;
    }

    /**
     * Finds the interface named "wlan0" and formats its hardware address as two-digit lowercase
     * hex pairs joined by ':'. For example, bytes 0x0A, 0xFF, 0x03 give "0a:ff:03". Returns ""
     * when there is no such interface, no address, or a SocketException.
     */
    private String getWlanMac() {
        try {
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface netInterface = netInterfaces.nextElement();

                if (netInterface.getDisplayName().equals("wlan0")) {
                    byte[] hwAddr = netInterface.getHardwareAddress();
                    // Recent platforms may give no address at all.
                    if (hwAddr == null || hwAddr.length == 0) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : hwAddr) {
                        // Masking with 0xff turns a negative byte such as -1 into 255, so it
                        // prints "ff" rather than "ffffffff".
                        final String s = Integer.toHexString((int) b & 0xff);
                        if (s.length() == 1) {
                            sb.append("0").append(s);
                        } else {
                            sb.append(s);
                        }
                        sb.append(":");
                    }
                    // Drops the trailing ':'; the length check above guarantees at least one byte
                    // was appended.
                    sb.deleteCharAt(sb.length() - 1);

                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            // ignored
        }

        return "";
    }

    /**
     * Returns the first address, in enumeration order, of the interface named "dummy0"; it may be
     * IPv4 or IPv6. Returns "" when no such interface has an address or a SocketException occurs.
     */
    private String getDummy0() {
        try {
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface netInterface = netInterfaces.nextElement();

                if (netInterface.getDisplayName().equals("dummy0")) {
                    Enumeration<InetAddress> addrs = netInterface.getInetAddresses();

                    if (addrs.hasMoreElements()) {
                        return addrs.nextElement().getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // ignored
        }

        return "";
    }

    /**
     * Returns the file's first line, null for an empty file, and "" for any failure, since the
     * Throwable catch takes errors as well as IOException. The finally block closes the reader
     * even after the early return.
     */
    private String readFirstLine(final String filePathname) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(filePathname)));
            return reader.readLine();
        } catch (IOException e) {
            // ignored
        } catch (Throwable e) {
            // ignored
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Used across the collectors so a platform null becomes "", which keeps those holder fields
     * free of null.
     */
    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

}
