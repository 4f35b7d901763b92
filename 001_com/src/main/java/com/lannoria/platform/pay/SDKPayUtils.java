/*
 * Static helpers for the payment flow. They decide whether a second payment choice is needed,
 * label the second-choice button, and run the real-name and age check that gates a payment.
 * judgePayCondition picks a listener by idVerify and passes it to verifyAccount. verifyAccount
 * sends the check to the default SDK or to the built-in real-name dialog. The listener turns the
 * outcome into a ZGErrorCode for the caller's IPluginCallback, mostly on the main thread.
 */
package com.lannoria.platform.pay;

import android.app.Activity;
import android.content.Context;

import com.lannoria.common.view.ZGToast;
import com.lannoria.common.view.ZGVerifyDialog;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.IVerifyListener;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.VerifyResultListener;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.melrevo.log.ZGLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPayUtils {

    /**
     * 是否第二次选择
     */
    public static boolean isPaySelectNecessary(ZGPayInfo payInfo, int payType) {
        // Returns true whenever payType differs from the default SDK's type; payInfo is not read.
        String payDefault = ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault();
        int payDefaultType = new ThirdSdkDispatcher(payDefault).getType();
        if (payType == payDefaultType) {
            return false;
        }
        return true;

    }


    /**
     * Returns a display label for the four listed SDK names and null for any other name.
     */
    public static CharSequence getButtonText(String sdkName) {
        String text = null;
        switch (sdkName) {
            case "HUA_WEI":
                text = "华为支付";
                break;
            case "ANZHI":
                text = "安智支付";
                break;
            case "OPPO":
                text = "OPPO支付";
                break;
            case "QI_FAN":
                text = "起凡支付";
                break;
        }
        return text;
    }

    /**
     * 防沉迷控制
     */
    public static void verifyAccount(final Context context, int functionEnable, final JSONObject ext, final IVerifyListener iVerifyListener) {


        // Without verify support in the config, the built-in real-name dialog is shown, which
        // needs context to be an Activity.
        if (ZGBaseConfigHelper.getInstance().getSDKConfig().getSupportVerify()) {

            // Real-name version "2" calls verifiedAction with a fixed 1 instead of functionEnable
            // and hands the result to the main thread.
            if ("2".equals(ZGBaseConfigHelper.getInstance().getSDKConfig().getRealNameVersion())) {
                try {
                    new ThirdSdkDispatcher(ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault()).
                            verifiedAction(context, 1, ext, new VerifyResultListener() {
                                @Override
                                public void onResult(ZGErrorCode status, boolean isForceLock, boolean isVerify, boolean isAdult, JSONObject extra) {
                                    AdUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Verified results pass age 20 for adults and 17
                                            // otherwise, so the caller's age < 18 test catches
                                            // minors. Unverified and unknown statuses fail, and
                                            // VERIFY_CANCEL cancels.
                                            if (status == ZGErrorCode.VERIFY_SUCCEED) {
                                                if (isVerify) {
                                                    iVerifyListener.verifySuccess(isAdult ? 20 : 17, null);
                                                } else {
                                                    iVerifyListener.verifyFailure("failed");
                                                }
                                            } else if (status == ZGErrorCode.VERIFY_CANCEL) {
                                                iVerifyListener.verifyCancel("failed");
                                            } else {
                                                iVerifyListener.verifyFailure("failed");
                                            }
                                        }
                                    });
                                }
                            });
                } catch (Exception e) {
                    // An exception while starting verification shows a retry toast and reports
                    // failure to the listener.
                    e.printStackTrace();
                    ZGToast.showToast("未知错误，请稍后重试!");
                    iVerifyListener.verifyFailure("failed!");
                }
            } else {
                // Other real-name versions pass functionEnable and the listener straight to the
                // default SDK.
                new ThirdSdkDispatcher(ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault()).verifyAccount(functionEnable, ext, iVerifyListener);
            }
        } else {
            new ZGVerifyDialog().showRealNameDialog((Activity) context, 1, ext, iVerifyListener);
        }
    }

    /**
     * 显示实名认证界面
     */
    public static void judgePayCondition(final Context context, final int idVerify, JSONObject ext, final IPluginCallback callback) {
        // ext is reassigned in the idVerify 2 branch, so the listeners read this final copy. It is
        // taken before that reassignment, so when ext was null they still see null and nonageLimit
        // stays 0.
        final JSONObject finalExt = ext;
        // idVerify 0 allows the payment at once; values other than 0, 1 and 2 never call callback.
        if (idVerify == 0) {
            ZGLog.e("cowboy", "idVerify" + ":" + idVerify);
            callback.onFinished(ZGErrorCode.SUCCEED, null);
        } else if (idVerify == 1) {
            IVerifyListener iVerifyListener = new IVerifyListener() {
                @Override
                public void verifySuccess(final int age, JSONObject msg) {
                    ZGLog.e("cowboy", "verifySuccess" + " idVerify:" + idVerify);
                    AdUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Minors pass only when ext has no nonzero nonageLimit; e.g. age 17
                            // with nonageLimit 1 shows the restriction toast and reports ERROR.
                            if (age < 18) {
                                int nonageLimit = 0;
                                if (finalExt != null) {
                                    nonageLimit = finalExt.optInt("nonageLimit", 0);
                                }
                                if (nonageLimit == 0) {
                                    callback.onFinished(ZGErrorCode.SUCCEED, null);
                                } else {
                                    ZGToast.showToast("根据国家政策,限制未成年玩家进行充值。如有不便，敬请谅解。");
                                    callback.onFinished(ZGErrorCode.ERROR, null);
                                }
                            } else {
                                callback.onFinished(ZGErrorCode.SUCCEED, null);
                            }
                        }
                    });
                }

                // Under idVerify 1, cancel and failure still report SUCCEED, run on the main
                // thread, so the payment continues.
                @Override
                public void verifyCancel(String msg) {
                    ZGLog.e("cowboy", "verifyCancel" + " idVerify:" + idVerify);
                    if (!AdUtils.isUIThread()) {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZGErrorCode.SUCCEED, null);
                            }
                        });
                    } else {
                        callback.onFinished(ZGErrorCode.SUCCEED, null);
                    }
                }

                @Override
                public void verifyFailure(String msg) {
                    ZGLog.e("cowboy", "verifyFailure" + " idVerify:" + idVerify);
                    if (!AdUtils.isUIThread()) {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZGErrorCode.SUCCEED, null);
                            }
                        });
                    } else {
                        callback.onFinished(ZGErrorCode.SUCCEED, null);
                    }
                }
            };
            verifyAccount(context, idVerify, ext, iVerifyListener);
        } else if (idVerify == 2) {
            // Under idVerify 2, the age rule stays the same, but cancel reports CANCEL and failure
            // reports ERROR, each followed by a toast.
            IVerifyListener iVerifyListener = new IVerifyListener() {
                @Override
                public void verifySuccess(final int age, JSONObject msg) {
                    ZGLog.e("cowboy", "verifySuccess" + " idVerify:" + idVerify);
                    AdUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (age < 18) {
                                int nonageLimit = 0;
                                if (finalExt != null) {
                                    nonageLimit = finalExt.optInt("nonageLimit", 0);
                                }
                                if (nonageLimit == 0) {
                                    callback.onFinished(ZGErrorCode.SUCCEED, null);
                                } else {
                                    ZGToast.showToast("根据国家政策,限制未成年玩家进行充值。如有不便，敬请谅解。");
                                    callback.onFinished(ZGErrorCode.ERROR, null);
                                }
                            } else {
                                callback.onFinished(ZGErrorCode.SUCCEED, null);
                            }
                        }
                    });
                }

                @Override
                public void verifyCancel(final String msg) {
                    ZGLog.e("cowboy", "verifyCancel" + " idVerify:" + idVerify);
                    if (!AdUtils.isUIThread()) {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZGErrorCode.CANCEL, null);
                            }
                        });
                    } else {
                        callback.onFinished(ZGErrorCode.CANCEL, null);
                    }
                    // The toast runs after the callback has been called or posted to the main
                    // thread.
                    ZGToast.showToast("需要实名认证成功才可以进行支付");
                }

                @Override
                public void verifyFailure(String msg) {
                    ZGLog.e("cowboy", "verifyFailure" + " idVerify:" + idVerify);
                    if (!AdUtils.isUIThread()) {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZGErrorCode.ERROR, null);
                            }
                        });
                    } else {
                        callback.onFinished(ZGErrorCode.ERROR, null);
                    }
                    ZGToast.showToast("认证失败,请重新认证后再进行支付");
                }
            };
            // A null ext is replaced by a new object, and isPay is set to "true" before
            // verification; a put failure is only logged.
            if (ext == null) {
                ext = new JSONObject();
            }
            try {
                ext.put("isPay", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            verifyAccount(context, idVerify, ext, iVerifyListener);
        }
    }
}
