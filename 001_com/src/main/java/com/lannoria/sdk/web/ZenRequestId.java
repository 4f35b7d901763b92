package com.lannoria.sdk.web;

import com.lannoria.sdk.PhoneNumberChecker;

/**
 * Paths of the ZEN_GAME account and pay centre requests, on the host ThirdPartySdk.initApp gives
 * PhoneNumberChecker.
 */
public enum ZenRequestId {
    /* 登录、自动注册 */
    LOGIN("v3/user/mobileLogin", 1),
    /* 验证码：绑定手机、找回密码 */
    SEND_VER_CODE("v3/user/sendVerCode", 0),
    BIND_MOBILE("v3/user/bindMobile", 2),
    /* 更换手机：验证旧手机、绑定新手机 */
    SEND_CHANGE_MOBILE_CODE("v3/user/sendChangeMobileCode", 2),
    CHANGE_MOBILE("v3/user/changeMobile", 2),
    /* 升级帐号、修改密码 */
    MODIFY_USER("v3/user/modify", 2),
    RESET_PASSWORD("v3/user/resetPassword", 1),

    /* 支付中心 */
    GET_PAY_CENTER_CONFIG("v3/pay/common/getPayCenterCfg", 2),
    GOTO_WEB_PAY("v3/pay/h5/gotoPay", 0);

    private String path;
    private int encrypt;

    /**
     * encrypt goes unchanged to setEncrypt and to the url params; the values used are 0, 1 and 2.
     */
    ZenRequestId(String path, int encrypt) {
        this.path = path;
        this.encrypt = encrypt;
    }

    public String getUrl() {
        return String.format("http://%s/%s", PhoneNumberChecker.getInstance().getUserId(), this.path);
    }

    public int encrypt() {
        return encrypt;
    }
}
