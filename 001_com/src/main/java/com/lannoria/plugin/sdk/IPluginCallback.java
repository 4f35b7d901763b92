package com.lannoria.plugin.sdk;

import com.lannoria.zgsdk.ZGErrorCode;

/**
 * Result of a channel SDK call (init, login, bind, pay, share, ...).
 */
public interface IPluginCallback {
    /**
     * On SUCCEED a pay plugin passes the payment id as msg; otherwise msg is the reason.
     */
    void onFinished(ZGErrorCode code, String msg);
}
