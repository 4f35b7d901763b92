/*
 * Sends an in-game payment to a third-party payment SDK, with an optional confirmation dialog in
 * front. pay() looks up the SDK name in the configured alias map. The private pay(boolean) then
 * checks that name against the default and supported lists and falls back to the default SDK if
 * needed. When no payment id is known yet, it fetches payment details from the server and runs the
 * real-name age check before copying the details into the SDKPayType. showPayTips either starts
 * the SDK at once through show3rdSDK or shows a platform, game-side or two-option dialog. The
 * isPay2nd flag picks between the primary fields (mSdkName, mPayType) and the second-choice fields
 * that the two-option dialog fills in.
 */
package com.lannoria.platform.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.lannoria.common.view.ZGProgressDialog;
import com.lannoria.common.view.ZGToast;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.model.pay.SDKPayInfo;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.plugin.sdk.AntiAddictionReflector;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.annotation.Keep;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方支付 Dispatch
 */
@Keep
public class SDKPayHelper extends PayHelper {

    /**
     * SDK name taken from the alias map for the primary type; replaced by the default SDK name
     * when isAvailable() rejects it.
     */
    String mSdkName;
    SDKPayType mPayType;
    /**
     * Second-choice SDK name and type, set only when the two-option dialog is built; every method
     * reads them when isPay2nd is true.
     */
    String mSdkName2nd;
    SDKPayType mPayType2nd;

    /**
     * Both constructors keep payType as the primary type and leave the SDK name unset until pay()
     * looks it up.
     */
    public SDKPayHelper(Context context, ZGPayObject payObject, IPluginCallback callback, SDKPayType payType) {
        super(context, payObject, callback);
        mPayType = payType;
    }

    public SDKPayHelper(Context context, ZGPayInfo payInfo, IPluginCallback callback, SDKPayType payType) {
        super(context, payInfo, callback);
        mPayType = payType;
    }

    /**
     * Used by the dialog confirm buttons; it always starts the primary SDK.
     */
    @Override
    public void payAfterUi() {
        show3rdSDK();
    }

    /**
     * 弹窗
     */
    public void pay() {
        // If the alias map has no entry for this numeric type, mSdkName becomes null,
        // isAvailable() reports false, and the flow switches to the default SDK.
        mSdkName = ZGBaseConfigHelper.getInstance().getSDKConfig().getPayTypeAlias().get(mPayType.getPayType());
        pay(false);
    }

    private void pay(final boolean isPay2nd) {
        SDKPayType sdkPayType = (isPay2nd) ? mPayType2nd : mPayType;
        //检查参数
        boolean isAvailable = isAvailable();
        // When the name is neither the default nor listed as supported, the selected type is
        // rewritten to the default SDK's type and the matching name field is replaced, so later
        // steps send the payment to the default SDK.
        if (!isAvailable) {
            final String payDefault = ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault();
            sdkPayType.setPayType(new ThirdSdkDispatcher(payDefault).getType());
            if (isPay2nd) {
                mSdkName2nd = payDefault;
            } else {
                mSdkName = payDefault;
            }
        }

        // A server request is needed when the SDK was swapped to the default or no payment id is
        // known yet; otherwise the SDKPayType already holds what showPayTips needs.
        if (!isAvailable || TextUtils.isEmpty(sdkPayType.getPaymentId())) { //default pay
            // Final copy so the callback can update the same SDKPayType object that showPayTips
            // and show3rdSDK later read.
            final SDKPayType type = sdkPayType;
            new RequestApi().getPayInfo(mPayObject.getPayInfo(), sdkPayType.getPayType(),
                    new IRequestCallback() {
                        @Override
                        public <T> void onFinished(T data, JSONObject response) {
                            if (data != null) {
                                ZGLog.i("ZGPAY", "SDKPayHelper getPayInfo request getPayInfo onFinished  data:" + data.toString());
                            } else {
                                ZGLog.e("ZGPAY", "SDKPayHelper getPayInfo request getPayInfo onFinished  data is null");
                                // A null result ends the flow with SDK_PAY_FAILURE and the raw
                                // response text.
                                mCallback.onFinished(ZGErrorCode.SDK_PAY_FAILURE, String.valueOf(response));
                                return;
                            }
                            // The cast assumes the request layer delivers an SDKPayInfo.
                            final SDKPayInfo sdkPayInfo = (SDKPayInfo) data;

                            //防沉迷控制
                            SDKPayUtils.judgePayCondition(mContext, sdkPayInfo.getIdVerify(), response, new IPluginCallback() {
                                @Override
                                public void onFinished(ZGErrorCode errorCode, String msg) {
                                    // Only SUCCEED goes on to buildPay; any other result ends the
                                    // flow here without a further call to mCallback from this
                                    // class.
                                    if (errorCode == ZGErrorCode.SUCCEED) {
                                        buildPay(sdkPayInfo);
                                    }
                                }
                            });
                        }

                        // Copies the server fields into the captured type. A payType of 0 and a
                        // null payInfo count as absent and keep the current values; the other
                        // fields are always overwritten.
                        private void buildPay(SDKPayInfo sdkPayInfo) {
                            if (sdkPayInfo.getPayType() != 0) {
                                type.setPayType(sdkPayInfo.getPayType());
                            }

                            if (sdkPayInfo.getPayInfo() != null) {
                                type.setPayInfo(sdkPayInfo.getPayInfo());
                            }

                            type.setConfirm(sdkPayInfo.isConfirm());
                            type.setPaymentId(sdkPayInfo.getPaymentId());
                            type.setTipsType(sdkPayInfo.getTipsType());
                            type.setPayBtn(sdkPayInfo.getPayBtn());
                            type.setPayByName(sdkPayInfo.getPayByName());
                            type.setIsOffline(sdkPayInfo.getIsOffline());

                            showPayTips(isPay2nd);
                        }

                        @Override
                        public void onError(String error) {
                            ZGLog.e("ZGPAY", "SDKPayHelper getPayInfo request getPayInfo onError  error:" + error);
                            try {
                                JSONObject jObject = new JSONObject(error);
                                // ret 5001 carries a message and an optional data.btn label. The
                                // anti-addiction dialog is tried first, and the toast is shown
                                // only when that call returns false.
                                if (jObject.optInt("ret", 0) == 5001) {
                                    String dialogDesc = jObject.optString("msg", "");
                                    String btnText = (jObject.optJSONObject("data") == null) ? "" : jObject.optJSONObject("data").optString("btn", "");
                                    if (AntiAddictionReflector.invokePayLimitedDialog(mContext, dialogDesc, btnText)) {
                                        //not need show
                                    } else {
                                        ZGToast.showToast(dialogDesc);
                                    }
                                }
                            } catch (JSONException e) {
                                // A non-JSON error body skips the dialog; in both cases the
                                // failure is reported just below.
                                ;
                            }
                            mCallback.onFinished(ZGErrorCode.SDK_PAY_FAILURE, error);
                        }
                    }, mContext, ZGProgressDialog.TextStyle.IsLoading
            );
        } else {
            showPayTips(isPay2nd);
        }
    }

    /**
     * An empty name is never available. Otherwise the name is available when it equals the
     * configured default or exactly matches one comma-separated entry, e.g. "A" with paySupport
     * "A,B" gives true. Entries are not trimmed, so "A, B" does not match "B".
     */
    private boolean isAvailable() {
        boolean isAvailable = false;
        if (!TextUtils.isEmpty(mSdkName)) {
            String paySupport = ZGBaseConfigHelper.getInstance().getBaseInfo().getPaySupport();
            boolean isDefault = mSdkName.equals(ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault());
            // The name must be one of the comma-separated entries.
            boolean isSupport = (!TextUtils.isEmpty(paySupport) && Arrays.asList(paySupport.split(",")).contains(mSdkName)) ? true : false;
            isAvailable = (isDefault || isSupport);
        }
        return isAvailable;
    }


    private void showPayTips(final boolean isPay2nd) {

        // A non-empty payByName is copied onto the pay object and into its extras as
        // third_popup_type, and it also forces the direct launch below.
        boolean isPayByName = !TextUtils.isEmpty(this.mPayType.getPayByName());
        if (isPayByName) {
            this.mPayObject.setThirdPopUpType(this.mPayType.getPayByName());
            this.mPayObject.getPayInfo().addExtraKV("third_popup_type", this.mPayType.getPayByName());
        }

        // The H5 case needs both the carrier-show flag and an API level above HONEYCOMB.
        boolean isH5 = this.mPayType.isCarrirShow() && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB;
        // The result is kept in isMMCheck, which the personalized-UI branch below also reads.
        isMMCheck = isMMOfficial(isPay2nd);
        boolean isPersonalized = false;
        // The personalized extra is parsed with Boolean.valueOf, so only the text "true" in any
        // letter case turns it on.
        Object personalized = this.mPayObject.getPayInfo().getExtra().get("personalized");
        if (personalized != null) {
            isPersonalized = Boolean.valueOf(personalized.toString());
        }
        // The SDK starts with no dialog when any of these holds: the tips type needs no UI, a
        // first pay was already done, payByName is set, neither confirmation nor MM-official
        // applies, the type is 420, or the H5 case.
        if (isSDKUnwanted(isPay2nd) || this.mPayObject.isAfterFirstPay() || isPayByName || !(this.mPayType.isConfirm() || (isMMCheck)) || isCustomEgame(isPay2nd) || isH5) {
            show3rdSDK(isPay2nd);
        } else if (ZGBaseConfigHelper.getInstance().getBaseInfo().isPaySelect()
                && SDKPayUtils.isPaySelectNecessary(this.mPayObject.getPayInfo(), this.mPayType.getPayType())) {
            //Two PayType
            mSdkName2nd = ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault();
            // The second choice is always the default SDK; isPaySelectNecessary has already
            // checked that the primary type differs from it.
            mPayType2nd = new SDKPayType();
            mPayType2nd.setPayType(new ThirdSdkDispatcher(mSdkName2nd).getType());
            // The first button starts the primary SDK and the second restarts pay(true) with the
            // default SDK; a dismissal callback cancels through the primary SDK.
            showTwoPayDialog("短信支付", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payAfterUi();
                        }
                    }, SDKPayUtils.getButtonText(mSdkName2nd), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pay(true);
                        }
                    }, new IZGCallback() {
                        @Override
                        public void onFinished(String msg) {
                            ZGLog.i("ZGPAY", "SDKPayHelper pay  showTwoPayDialog  onFinished:" + msg);
                            cacle3rdSDK(false);
                        }

                        @Override
                        public void onError(ZGErrorCode errorCode, String msg) {
                            ZGLog.i("ZGPAY", "SDKPayHelper pay  showTwoPayDialog  onError ZGErrorCode:" + errorCode + ";  data:" + msg);
                        }
                    }
            );
            // Marks the first pay as done, so the showPayTips reached from pay(true) goes straight
            // to show3rdSDK instead of showing a dialog again.
            mPayObject.setAfterFirstPay(true);
        } else {
            if (!isMMCheck
                    && isPersonalized
                    && mCustomPayUI != null) {//支持个性化 UI
                // Puts this helper in the shared map keyed by payment id before the game-side
                // dialog is shown.
                ZGSDKForLannoRia.getPayHelpers().put(mPayType.getPaymentId(), this);
                showGameDialog(this.mPayType, isPay2nd ? mSdkName2nd : mSdkName);
            } else {
                // Platform confirmation dialog: confirm starts the primary SDK, and a dismissal
                // callback cancels it.
                showPlatDialog(this.mPayType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payAfterUi();
                            }
                        }, new IZGCallback() {
                            @Override
                            public void onFinished(String msg) {
                                ZGLog.i("ZGPAY", "SDKPayHelper pay  showPlatDialog  onFinished:" + msg);
                                cacle3rdSDK(false);
                            }

                            @Override
                            public void onError(ZGErrorCode errorCode, String msg) {
                                ZGLog.i("ZGPAY", "SDKPayHelper pay  showPlatDialog onError ZGErrorCode:" + errorCode + ";  data:" + msg);
                            }
                        }
                );
            }
        }
    }

    /**
     * Reads the comma-separated tips types configured for this pay type and matches the type's
     * tipsType against them, e.g. list "1,3" with tipsType 3 returns true.
     */
    private boolean isSupportTips(boolean isPay2nd) {
        SDKPayType sdkPayType = isPay2nd ? mPayType2nd : mPayType;
        // 获取支持 TipsType 的非ui 支付方式
        final String tipsTypeCustom = ZGBaseConfigHelper.getInstance().getSDKConfig().getTipsTypeCustom(sdkPayType.getPayType());
        if (!TextUtils.isEmpty(tipsTypeCustom)) {
            String[] tipsArray = tipsTypeCustom.split(",");

            for (int i = 0; i < tipsArray.length; i++) {
                if (sdkPayType.getTipsType() == Integer.parseInt(tipsArray[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The nonzero check reads the primary type's tipsType, while the list match and the MM check
     * follow isPay2nd.
     */
    private boolean isSDKUnwanted(boolean isPay2nd) {
        return mPayType.getTipsType() != 0
                && isSupportTips(isPay2nd) && !isMMOfficial(isPay2nd);
    }

    /**
     * 支付名为移动且处于移动的渠道
     */
    private boolean isMMOfficial(boolean isPay2nd) {
        // The market channel is the text after the last dot of the channel value, e.g.
        // "a.b.mmys01" gives "mmys01". A channel that ends with a dot leaves it empty, and a
        // channel with no dot is used whole because lastIndexOf returns -1.
        boolean isMMOfficial = false;
        if (ZGSDKForLannoRia.getAppExtInfo().get("channel") != null) {
            String channel = ZGSDKForLannoRia.getAppExtInfo().get("channel").toString();
            int lastDotIndex = channel.lastIndexOf(".");
            String marketChannel = ""; // 渠道号
            if (lastDotIndex < channel.length() - 1) {
                marketChannel = channel.substring(lastDotIndex + 1);
            }
            boolean isPayMM = false; //支付名是否为移动
            String sdk = isPay2nd ? mSdkName2nd : mSdkName;
            if (!TextUtils.isEmpty(sdk)) {
                // The SDK counts as MM either by its own name or through its entry in the SDK name
                // adapter, compared without regard to letter case.
                if (sdk.equalsIgnoreCase("MM_SMS")
                        || sdk.equalsIgnoreCase("MM")) {
                    isPayMM = true;
                } else {
                    String platformName = ZGBaseConfigHelper.getInstance()
                            .getSDKNameAdapter().get(sdk);
                    if (!TextUtils.isEmpty(platformName) && (platformName.equalsIgnoreCase("MM_SMS") || platformName.equalsIgnoreCase("MM"))) {
                        isPayMM = true;
                    }
                }
            }

            // Official status needs both an MM SDK and a market channel that equals one of these
            // values or contains one of these substrings.
            boolean isMMVersion = marketChannel.equals("0000000000")
                    || marketChannel.equals("000000000000")
                    || marketChannel.contains("mmys")
                    || marketChannel.contains("mmcheck");
            if (isPayMM && !TextUtils.isEmpty(marketChannel) && isMMVersion) {
                isMMOfficial = true;
            }
        }
        return isMMOfficial;
    }

    public void show3rdSDK() {
        show3rdSDK(false);
    }

    private boolean isCustomEgame(boolean isPay2nd) {
        SDKPayType sdkPayType = isPay2nd ? mPayType2nd : mPayType;
        return sdkPayType.getPayType() == 420;
    }

    /**
     * 调用三方支付逻辑！
     */
    private void show3rdSDK(boolean isPay2nd) {
        // Reports the payment start to the server, records offline product info, stores the pay
        // type on ZGSDK, and then hands the payment to the dispatcher for the chosen SDK name.
        SDKPayType sdkPayType = isPay2nd ? mPayType2nd : mPayType;
        String sdk = isPay2nd ? mSdkName2nd : mSdkName;
        //三方支付 开始支付后 通知服务器
        if (AndroidUtils.isConnected(mContext)) {
            // The start notice is sent only while a network is connected; without one, the payment
            // still goes ahead.
            new RequestApi().notifyPayResult(mPayObject.getPayInfo(), sdkPayType.getPayType(), sdkPayType.getPaymentId(), ZGErrorCode.SDK_PAY.getCode(), null);
        }
        //存储和处理离线道具信息表
        saveProductInfo(ZGSDK.getInstance().getContext(), sdkPayType.getPaymentId(), sdkPayType.getIsOffline());
        //将支付类型设置给调用方存储
        ZGSDK.getInstance().setmPayType(sdkPayType.getPayType());
        new ThirdSdkDispatcher(sdk)
                .pay(mContext, mCallback, sdkPayType.getPayInfo(), sdkPayType.getPaymentId(), mPayObject);
    }

    /**
     * 处理离线道具信息
     */
    private void saveProductInfo(Context context, String paymentId, int isOffline) {
        ZGLog.e("jitao", "isOffline：" + isOffline);
        // With isOffline 1 and a payment id, the pending product JSON moves from zg_productJson to
        // a key equal to the payment id. Any other isOffline value, an empty id, a null context or
        // no pending JSON just clears zg_productJson.
        if (isOffline == 1) {
            ZGSDK.getInstance().setIsOffline(true);
            if (TextUtils.isEmpty(paymentId) || context == null) {
                clearProductInfo(context);
            } else {
                SharedPreferences sharedPreferences = context.getSharedPreferences("ZG_PAY_PRODUCT_JSON",
                        Context.MODE_PRIVATE);
                //先取出当前存储的道具信息
                String productJson = sharedPreferences.getString("zg_productJson", null);
                if (!TextUtils.isEmpty(productJson)) {//当前道具信息存储不为空
                    ZGLog.e("jitao", "存储的道具信息：" + productJson);
                    //把这条信息的key设置为paymentId
                    //存储这条信息
                    ZGSDK.getInstance().setPaymentId(paymentId);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The removal and the put go through one editor, so the commit renames the
                    // entry in a single write.
                    editor.remove("zg_productJson");
                    editor.putString(paymentId, productJson);
                    editor.commit();
                } else {
                    clearProductInfo(context);
                }
            }
        } else {
            ZGSDK.getInstance().setIsOffline(false);
            clearProductInfo(context);
        }
    }

    /**
     * 清除当前本地道具信息
     */
    private void clearProductInfo(Context context) {
        // A null context leaves storage untouched.
        if (context == null) {
            return;
        }
        //工具存储文件
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZG_PAY_PRODUCT_JSON",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("zg_productJson");
        editor.commit();
    }

    /**
     * 取消三方SDK
     */
    public void cacle3rdSDK(boolean isPay2nd) {
        // Tells the selected SDK's dispatcher that the payment was cancelled, passing the same
        // payInfo and payment id a launch would use; both dialogs call it with false.
        SDKPayType sdkPayType = isPay2nd ? mPayType2nd : mPayType;
        String sdk = isPay2nd ? mSdkName2nd : mSdkName;
        new ThirdSdkDispatcher(sdk)
                .pay2Cancle(mContext, mCallback, sdkPayType.getPayInfo(), sdkPayType.getPaymentId(), mPayObject.getPayInfo());
    }

    public SDKPayType getPayType() {
        return mPayType;
    }

}
