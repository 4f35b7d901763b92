/*
 * Holds constants shared across the app: the intent key for new app info, the 64-bit engine
 * package, an ad type, ad slot ids, and activity request and result codes.
 */
package com.zenrevia.dkfs.wzsdk;

/**
 * 通用常量
 */
public class WZConstants {

    public static final String NEW_FS_APP_INFO = "dkfs.new.APP_INFO";

    /**
     * The engine package name here must match get64bitEnginePackageName in WZApplication.
     */
    //分身引擎包名 arm64
    public static final String PACKAGE_NAME_ARM64 = "com.zenrevia.dkfs.arm64";


    /**
     * ============================== adType =======================================================
     */
    public static int TX_TYPE_WX = 1;



/**
 * =================== 广告 id ================================
 */
    public static int BANNER_AD_ID_MAIN_BOTTOM = 100001;
    public static int SPLASH_AD_ID_MAIN_FIRST_LAUNCH = 300001;
    public static int VIDEO_AD_ID_TASK_VIDEO = 400001;

    public static int REQUEST_SELECT_APP = 388;
    public static int CHANGE_APP_LOCATION_INFO_SUC = 389;

    public static String XYX = "xyx";
}
