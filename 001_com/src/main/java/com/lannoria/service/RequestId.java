/*
 * Each constant maps one server request to a relative path, an onlyHttp flag and an integer
 * encrypt level. The three URL builders join that path to a host read from the ZGBaseConfigHelper
 * singleton. They read the host on every call, so a host change shows up in the next URL without
 * any cached value.
 */
package com.lannoria.service;

import com.lannoria.platform.ZGBaseConfigHelper;

public enum RequestId {
    /* 初始化模块 */
    INIT_SDK_SWITCH("v3/pay/common/getSdkSwitch"),
    INIT_ADS_SDK("game/ad/init"),
    INIT_THIRD_SDK("v3/pay/common/getPayInitConfig"),

    /* 鉴权模块 */
    VERIFY_AUTH("v3/zgsdk/app/coLogin", true, 2),

    /* 版本更新模块 */
    CHECK_APK_UPDATE("v3/verControl/apkUpgrade"),

    /* 域名下发 */
    DOMAIN_UPDATE_LIST("v3/webSvr/dns/getDomainUpdateList"),

    /* 用户模块 */
    UPDATE_USER_INFO("v3/wap/user/upUserInfo", true, 2),

    /**
     * Uses the one-argument constructor, so unlike UPDATE_USER_INFO it has onlyHttp true and
     * encrypt 0, and its path has no v3 prefix.
     */
    UPDATE_USER_ICON("wap/user/upUserInfo"),

    /* 获取反沉迷相关状态 */
    GET_ANTI_ADDICTION_STATUS("v3/uroute/youngBoy/check"),

    /* 执行反沉迷操作 */
    EXECUTE_ANTI_ADDICTION_TRANSACTION("v3/uroute/youngBoy/action"),

    /* 实名认证拉取配置 */
    GET_VERIFIED_CONFIG("v3/uroute/realNameAuthCfg"),

    /* 应用守护拉取配置 */
    GET_APP_LOCK_CONFIG("v3/uroute/appLock"),

    /* 获取用户实名信息 */
    GET_USER_VERIFY_INFO("v3/uroute/realName/getUserInfo"),

    /* 回传订单信息 */
    INSPIRATIONAL_TASK_REPORT("v3/uroute/h5/essw/orderReport"),

    /* 匹配上报 */
    GAME_MATCH_REPORT("v3/uroute/game/playEnd"),

    /* 支付模块*/
    GET_PAY_TYPE("v3/pay/common/getBanana", false, 2),
    @Deprecated
    GET_SDK_TASK("v3/pay/common/getPapaya"),
    GET_PAY_INFO("v3/pay/common/getOrange", false, 2),
    GET_PAY_SMS("v3/pay/common/getApple", false, 2),
    GET_SERIAL_COMMAND("v3/pay/common/getGrape", false, 2),

    /* ZGSDK CMD */
    GET_API_CMD_TASK("v3/api/getCmdTask"),

    /* IP加速 */
    GET_WPROXY_LIST("v3/api/getWProxyList"),

    /**
     * Sets onlyHttp false like the other pay entries, but its encrypt level is 0 instead of 2.
     */
    GET_PAY_RESULT("v3/pay/common/getPayResult", false, 0),

    /* 获取广告参数*/
    GET_ADS_INIT("v3/ad/aggregation/init"),
    GET_ADS_INFO("ad/aggregation/get"),
    GET_ADS_INFO_V3("v3/ad/aggregation/get"),
    GET_ADS_READY("ad/aggregation/ready"),

    /* 上报广告 */
    ADS_REPORT("ad/aggregation/end"),
    ADS_REPORT_V3("v3/ad/aggregation/end"),

    /* 下载 和 拉起小程序 */
    MINI_APP_INFO("v3/api/miniapp/getJumpInfo"),

    /* 支付结果 */
    NOTIFY_PAY_RESULT("v3/report/cliectPayReport", false, 2),

    /* 通用上报 */
    COMMON_REPORT("v3/report/commonReport"),
    SUBGAME_LOGIN_REPORT("v3/uroute/login/subGame"),
    COMMON_REPORT_X("v3/report/commonX", true, 1),

    REPORT_PUSH_INFO("micro/pushInfo/put"),
    REPORT_PUSH_INFO_GETMSG("micro/pushMsg/report"),

    /* 上报游戏行为 */
    REPORT_BEHAVIOR("v3/report/clientReport"),

    NEW_COMMON_REPORT("v3/report/commonReportZ");

    private String path;
    private boolean onlyHttp;
    /**
     * Holds the raw level passed to the constructor; the enum itself never interprets it.
     */
    private int encrypt;

    /**
     * Constants given only a path default to onlyHttp true and encrypt 0.
     */
    RequestId(String path) {
        this(path, true, 0);
    }

    RequestId(String path, boolean onlyHttp, int encrypt) {
        this.path = path;
        this.onlyHttp = onlyHttp;
        this.encrypt = encrypt;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return String.format("http://%s/%s", ZGBaseConfigHelper.getInstance().getBaseInfo().getHost(), this.path);
    }

    /**
     * This builds the URL the same way but takes the host from getReportHost.
     */
    public String getReportUrl() {
        return String.format("http://%s/%s", ZGBaseConfigHelper.getInstance().getBaseInfo().getReportHost(), this.path);
    }

    public String getUploadUrl() {
        return String.format("http://%s/%s", ZGBaseConfigHelper.getInstance().getBaseInfo().getUploadHost(), this.path);
    }

    public boolean onlyHttp() {
        return onlyHttp;
    }

    public int encrypt() {
        return this.encrypt;
    }

    /**
     * Returns the relative path rather than a full URL, so logging or concatenating a constant
     * yields only the path.
     */
    @Override
    public String toString() {
        return path;
    }
}
