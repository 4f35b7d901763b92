/*
 * Holds the device facts that Base.buildInfo gathers. Values go in only through setters and come
 * out only as the text toString builds.
 */
package com.lannoria.platform.model.baseinfo;

public class BuildInfo {

    /**
     * String fields stay null and int fields stay 0 when Base.buildInfo never sets them, for
     * example after a failed screen or memory read.
     */
    private String model;
    private String manufacturer;
    private String versionRelease;
    /**
     * The numeric API level, stored as an int, unlike the textual release name above.
     */
    private int versionSdkInt;
    private String cpuAbi;
    /**
     * Holds the Arrays.toString text of the ABI list, or "" below API 21, rather than an array.
     */
    private String supportedAbis;
    private int heightPixels;
    private int widthPixels;
    private int densityDpi;
    /**
     * Both frequency fields are the raw first line of their sysfs file, with no unit conversion.
     * They can be "" when the file is unreadable or null when it is empty.
     */
    private String cpuinfoMaxFreq;
    private String scalingCurFreq;
    /**
     * Only the number from the meminfo line, without its "kB" unit, or null when that line could
     * not be parsed.
     */
    private String memTotal;
    private String device;
    private String display;
    private String product;
    private String board;
    private String hardWare;
    private String incremental;
    private String fingerprint;
    private String serial;

    public void setModel(String model) {
        this.model = model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setVersionRelease(String versionRelease) {
        this.versionRelease = versionRelease;
    }

    public void setVersionSdkInt(int versionSdkInt) {
        this.versionSdkInt = versionSdkInt;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public void setSupportedAbis(String supportedAbis) {
        this.supportedAbis = supportedAbis;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public void setCpuinfoMaxFreq(String cpuinfoMaxFreq) {
        this.cpuinfoMaxFreq = cpuinfoMaxFreq;
    }

    public void setScalingCurFreq(String scalingCurFreq) {
        this.scalingCurFreq = scalingCurFreq;
    }

    public void setMemTotal(String memTotal) {
        this.memTotal = memTotal;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setHardWare(String hardWare) {
        this.hardWare = hardWare;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Puts every field on its own line, with every field after the first prefixed by ", ". Strings
     * are single-quoted and ints are bare, and an unset string prints as 'null'. For example,
     * output starts "model='X1'\n, manufacturer='Y'\n".
     */
    @Override
    public String toString() {
        return "model='" + model + "'\n" +
                ", manufacturer='" + manufacturer + "'\n" +
                ", versionRelease='" + versionRelease + "'\n" +
                ", versionSdkInt=" + versionSdkInt + "\n" +
                ", cpuAbi='" + cpuAbi + "'\n" +
                ", supportedAbis='" + supportedAbis + "'\n" +
                ", heightPixels=" + heightPixels + "\n" +
                ", widthPixels=" + widthPixels + "\n" +
                ", densityDpi=" + densityDpi + "\n" +
                ", cpuinfoMaxFreq='" + cpuinfoMaxFreq + "'\n" +
                ", scalingCurFreq='" + scalingCurFreq + "'\n" +
                ", memTotal='" + memTotal + "'\n" +
                ", device='" + device + "'\n" +
                ", display='" + display + "'\n" +
                ", product='" + product + "'\n" +
                ", board='" + board + "'\n" +
                ", hardWare='" + hardWare + "'\n" +
                ", incremental='" + incremental + "'\n" +
                ", fingerprint='" + fingerprint + "'\n" +
                ", serial='" + serial + "'\n";
    }
}
