/*
 * Holds shared constants only: string keys for passing game and user data between components, and
 * several independent groups of integer codes. The integer groups reuse small values. For example,
 * ON_GAME_INIT and SHOW_FITXY_WEBVIEW are both 4, and VIDEO_LOGIN and ON_GAME_PROTOCOL are both 6,
 * so a code only has meaning when it is compared against constants of its own group.
 */
package com.zenrevia.commonlib.melrevo;

import com.melrevo.annotation.Keep;

@Keep
public class ActivityCode {

    /**
     * 游戏id名称
     */
    public static final String GAME_ID = "game_id";
    /**
     * Key names for game launch parameters; each has a different string value, so two of them
     * never collide when set side by side.
     */
    public static final String GAME_FROM_ID = "game_from_id";
    public static final String GAME_ORIENTATION = "game_orientation";
    public static final String GAME_SRC_PATH = "game_src_path";
    public static final String GAME_CHANNEL = "game_channel";
    public static final String GAME_VERSION = "game_version";
    public static final int GAME_COMMON_REPORT_DOWNLOAD = 15001;
    public static final String INCLUDE_GAME_SO_PATH="so_path";


    /**
     * 游戏内跳转类型
     */
    public static final String INTERMODAL_GAME = "intermodal_game";

    /**
     * 游戏html类型
     */
    public static final String H5_TYPE = "h5_type";

    /**
     * 游戏网页路径
     */
    public static final String H5_GAME_URL = "h5_game_url";

    /**
     * VIVO登录码
     */
    @Deprecated
    public static final int REQUEST_VIVO_LOGIN = 100;

    /**
     * VIVO支付码
     */
    @Deprecated
    public static final int REQUEST_VIVO_PAY = 101;

    /**
     * Value 105 sits inside the 100 to 106 series of request codes, which keep distinct values so
     * that each can be told apart.
     */
    @Deprecated
    public static final int REQUEST_TYPAY = 105;

    /**
     * 拍摄照片
     */
    public static final int REQUEST_IMAGE_CAPTURE = 102;


    /**
     * 裁剪照片
     */
    public static final int REQUEST_IMAGE_CROP = 103;

    /**
     * 获取照片
     */
    public static final int REQUEST_IMAGE_PICK = 104;

    /**
     * 获取斑马线二维码
     */
    public static final int REQUEST_SCAN_ZEBRA_CROSSING = 106;

    /**
     * EXTRA常量
     */

    public static final String USER_INFO = "user_info";
    public static final String USER_JSON = "user_json";
    public static final String USER_BUNDLE = "user_info_bundle";
    /**
     * REMOVE_FITXY_WEBVIEW is 5 and SHOW_FITXY_WEBVIEW is 4, the same numbers as ON_GAME_LOGIN and
     * ON_GAME_INIT below.
     */
    public static final int REMOVE_FITXY_WEBVIEW=0X05;
    public static final int SHOW_FITXY_WEBVIEW=0X04;

    /**
     * This group runs consecutively from 6 to 12, starting just after the two FITXY values.
     */
    public static final int VIDEO_LOGIN = 0x06;
    public static final int VIDEO_SET_CAMERA_STATE = 0x07;
    public static final int VIDEO_SET_STATE = 0x08;
    public static final int VIDEO_QUERY_USER_LIST = 0x09;
    public static final int VIDEO_LOGOUT = 0x0A;
    public static final int SWITCH_GAME = 0x0B;
    public static final int START_APKPLUG_GAME = 0x0C;

    /**
     * The ON_ series runs from 1 to 7 and then from 9 to 14; no constant in this group uses 8.
     */
    public static final int ON_SDK_INIT = 0X01;
    public static final int ON_SDK_LOGIN = 0X02;
    public static final int ON_GAME_CHECK = 0X3;
    public static final int ON_GAME_INIT = 0X4;
    public static final int ON_GAME_LOGIN = 0X5;
    public static final int ON_GAME_PROTOCOL = 0X6;
    public static final int ON_GAME_TOKEN = 0X7;
    public static final int ON_GAME_CHECK_UPDATE_CALLBACK = 0X9;
    public static final int ON_GAME_LOGIN_TIME_OUT = 0XA;
    public static final int ON_GAME_LOGIN_FAIRL_ERROR_ACCOUNT = 0XB;
    public static final int ON_GAME_LOGIN_SUCCESS = 0XC;
    public static final int ON_JSP_PROTOCOL = 0XD;
    @Deprecated
    public static final int ON_GAME_LOGO_SHOW = 0XE;

}
