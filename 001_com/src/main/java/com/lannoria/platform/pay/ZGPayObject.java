package com.lannoria.platform.pay;

import com.lannoria.zgsdk.ZGPayInfo;

/**
 * One pay attempt: the game's pay info plus how the attempt was reached.
 */
public class ZGPayObject {

    /**
     * This may be null; ZGPay.pay checks it before any request.
     */
    private ZGPayInfo mPayInfo;
    private boolean mAfterFirstPay;
    private String mThirdPopUpType;
    private String mPayForm;

    public ZGPayObject(ZGPayInfo payInfo) {
        mPayInfo = payInfo;
    }

    public ZGPayInfo getPayInfo() {
        return mPayInfo;
    }

    public boolean isAfterFirstPay() {
        return mAfterFirstPay;
    }

    public void setAfterFirstPay(boolean afterFirstPay) {
        mAfterFirstPay = afterFirstPay;
    }

    /**
     * These two are only set here. Only the pay info and the after-first-pay flag are read back.
     */
    public void setThirdPopUpType(String thirdPopUpType) {
        mThirdPopUpType = thirdPopUpType;
    }

    public void setPayForm(String payForm) {
        mPayForm = payForm;
    }
}
