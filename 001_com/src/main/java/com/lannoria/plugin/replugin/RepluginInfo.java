/*
 * Gson-mapped description of a plugin: a description, a version string, a name, an APK download
 * URL and an integer update style, each bound to the JSON key in its constant.
 */
package com.lannoria.plugin.replugin;

import com.google.gson.annotations.SerializedName;

public class RepluginInfo {

    private static final String FIELD_DEC = "dec";
    private static final String FIELD_VERSION = "version";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_APK_URL = "apkUrl";
    private static final String FIELD_UPDATE_STYLE = "updateStyle";

    @SerializedName(FIELD_DEC)
    private String mDec;
    @SerializedName(FIELD_VERSION)
    private String mVersion;
    @SerializedName(FIELD_NAME)
    private String mName;
    @SerializedName(FIELD_APK_URL)
    private String mApkUrl;
    /**
     * Stays 0 when the JSON omits updateStyle.
     */
    @SerializedName(FIELD_UPDATE_STYLE)
    private int mUpdateStyle;


}
