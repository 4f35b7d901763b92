package com.lannoria.platform.pay;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.common.view.ZGProgressDialog;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * Starts one payment of the game: asks the server for the pay type of the order, passes the
 * real-name gate, then hands over to SDKPayHelper. A pay type of 0 leaves the order to the
 * default channel SDK's own pay. The result comes back to the game's callback.
 */
public class ZGPay {

    private Context mContext;
    private ZGPayObject mPayObject;
    private IZGCallback mCallback;
    private ICustomPayUI mCustomPayUI;

    public ZGPay(Context context, ZGPayInfo payInfo, IZGCallback callback) {
        mContext = context;
        mPayObject = new ZGPayObject(payInfo);
        mCallback = callback;
    }

    public void setCustomPayUI(ICustomPayUI customPayUI) {
        mCustomPayUI = customPayUI;
    }

    public void pay() {
        ZGPayInfo payInfo = mPayObject.getPayInfo();
        // This is checked before any request, so an order without an id fails without a network
        // call.
        if (payInfo == null || TextUtils.isEmpty(payInfo.getOrderId())) {
            finish(ZGErrorCode.PAY_PARAM_ERROR, "pay info is empty");
            return;
        }
        new RequestApi().getPayType(payInfo, new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                // For this request, data is the parsed pay type.
                final SDKPayType payType = (SDKPayType) data;
                ZGLog.i("ZGPAY", "ZGPay getPayType payType:" + payType.getPayType());
                // The real-name gate runs before any channel is chosen. Any code other than
                // SUCCEED ends the payment with that code.
                SDKPayUtils.judgePayCondition(mContext, payType.getIdVerify(), response, new IPluginCallback() {
                    @Override
                    public void onFinished(ZGErrorCode errorCode, String msg) {
                        if (errorCode == ZGErrorCode.SUCCEED) {
                            payByType(payType);
                        } else {
                            finish(errorCode, msg);
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                ZGLog.e("ZGPAY", "ZGPay getPayType onError:" + error);
                finish(ZGErrorCode.PAY_ERROR, error);
            }
        }, mContext, ZGProgressDialog.TextStyle.IsLoading);
    }

    private void payByType(SDKPayType payType) {
        IPluginCallback callback = new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String msg) {
                finish(code, msg);
            }
        };
        // Pay type 0 skips SDKPayHelper and so any custom pay UI. The default channel from the
        // base config gets the server's pay info and payment id.
        if (payType.getPayType() == 0) {
            String sdkDefault = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
            new ThirdSdkDispatcher(sdkDefault).pay(mContext, callback, payType.getPayInfo(),
                    payType.getPaymentId(), mPayObject);
            return;
        }
        SDKPayHelper helper = new SDKPayHelper(mContext, mPayObject, callback, payType);
        // This is the only place the custom UI is passed on.
        helper.setCustomPayUI(mCustomPayUI);
        helper.pay();
    }

    /**
     * This is the single exit to the game. SUCCEED goes to onFinished with msg; every other code
     * goes to onError. With a null callback the result is only logged.
     */
    private void finish(ZGErrorCode code, String msg) {
        ZGLog.i("ZGPAY", "ZGPay finish code:" + code + " msg:" + msg);
        if (mCallback == null) {
            return;
        }
        if (code == ZGErrorCode.SUCCEED) {
            mCallback.onFinished(msg);
        } else {
            mCallback.onError(code, msg);
        }
    }
}
