// Stands in for the Alipay pay plugin ("ALI_PAY", pay type 33), which the SDK loads by name as
// com.lannoria.alipay.ThirdPartySdk; the pay centre's "sdk" method routes to it. A billing service
// can't be had here: its pay page is a plain placeholder dialog, and once that is closed the SDK's
// server is asked whether the order is paid. It lives in 001_com because it is built on the SDK's
// classes.
package com.lannoria.alipay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lannoria.common.view.ZGToast;
import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;

import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {

    private static ThirdPartySdk sInstance;

    public ThirdPartySdk(String sdkName) {
        super(sdkName);
        mType = 33;
    }

    /**
     * Only the first call's sdkName is used. Later calls get the same instance whatever name they
     * pass.
     */
    public static synchronized ThirdPartySdk getInstance(String sdkName) {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk(sdkName);
        }
        return sInstance;
    }

    @Override
    public void init(Context context, IPluginCallback callback, JSONObject sdkInitInfo) {
        // There is nothing to set up, so success is reported at once.
        callback.onFinished(ZGErrorCode.SUCCEED, mSdkName + " init");
    }

    /**
     * SUCCEED with the payment id when the server has the order paid; SDK_PAY_CANCEL, with a toast,
     * when it was closed unpaid.
     */
    @Override
    public void pay(Context context, final IPluginCallback callback, JSONObject sdkPayInfo, String paymentId,
                    ZGPayObject payInfo) {
        final ZGPayInfo order = payInfo.getPayInfo();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("支付宝（占位）")
                .setMessage(order.getGoodsname() + " ¥" + order.getPrice())
                .setPositiveButton("完成", null)
                .create();
        // This runs on every kind of dismissal (the button, the back key or a touch outside), so
        // closing the dialog in any way asks the server.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new RequestApi().getPayResult(order, new IRequestCallback() {
                    @Override
                    public <T> void onFinished(T data, JSONObject response) {
                        // Only status 1 counts as paid, and a missing status reads as 0. The
                        // payment id returned is the one in the response, not the paymentId
                        // argument.
                        if (response.optInt("status") == 1) {
                            callback.onFinished(ZGErrorCode.SUCCEED, response.optString("paymentId"));
                        } else {
                            ZGToast.showToast("未完成支付");
                            callback.onFinished(ZGErrorCode.SDK_PAY_CANCEL, "未完成支付");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A failed query is reported as a pay failure rather than a cancel,
                        // because it is unknown whether the order was paid.
                        callback.onFinished(ZGErrorCode.SDK_PAY_FAILURE, error);
                    }
                });
            }
        });
        dialog.show();
    }
}
