/*
 * Receives a verification outcome: an error code, flags for access, real-name need and exit, and
 * extra JSON.
 */
package com.lannoria.plugin.sdk;

import com.lannoria.zgsdk.ZGErrorCode;

import org.json.JSONObject;

public interface VerifyResultListener {

    /**
     * 实名登记鉴定结果监听接口
     */
    public void onResult(final ZGErrorCode errCode,
                         boolean canAccess, boolean needRealname, boolean isExit,
                         final JSONObject extras);

}
