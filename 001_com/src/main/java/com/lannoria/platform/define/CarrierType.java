/*
 * Maps the device's numeric carrier code to one of three operators or UNKOWN through a static
 * table seeded with eight codes, which CarrierInfo can extend.
 */
package com.lannoria.platform.define;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.platform.model.init.CarrierInfo;
import com.melrevo.annotation.Keep;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;

@Keep
public enum CarrierType {
    MOBILE,UNICOM,TELECOM,UNKOWN;

    /**
     * Shared by all callers; updateCarrier only adds or reassigns codes and never removes them.
     */
    static SparseArray<CarrierType> carrierArray = new SparseArray<CarrierType>();

    /* 初始化一些国内运营商 */
    static {
        carrierArray.put(46000,MOBILE);
        carrierArray.put(46002,MOBILE);
        carrierArray.put(46007,MOBILE);
        carrierArray.put(46001,UNICOM);
        carrierArray.put(46006,UNICOM);
        carrierArray.put(46003,TELECOM);
        carrierArray.put(46005,TELECOM);
        carrierArray.put(46011,TELECOM);
    }

    public static CarrierType getType(Context context) {
        // The carrier string is parsed to an int and looked up: "46001" gives UNICOM, and any
        // unlisted code gives UNKOWN.
        return carrierArray.get(BaseUtils.parseInt(AndroidUtils.getCarrier(context)),UNKOWN);
    }

    public static void updateCarrier(CarrierInfo carrierInfo) {
        if (carrierInfo != null) {
            updateCarrier(MOBILE, carrierInfo.getMobile());
            updateCarrier(UNICOM, carrierInfo.getUnicom());
            updateCarrier(TELECOM, carrierInfo.getTelecom());
        }
    }

    private static void updateCarrier(CarrierType carrierType, String carrierInfo) {
        if (!TextUtils.isEmpty(carrierInfo)) {
            // Each value is a comma list such as "46020,46021"; codes that parse to 0 are skipped,
            // and a code already in the table moves to this type.
            String[]text = carrierInfo.split(",");
            for (int i=0; i<text.length; i++) {
                int carrierCode = BaseUtils.parseInt(text[i]);
                if (carrierCode != 0) {
                    carrierArray.put(carrierCode, carrierType);
                }
            }
        }
    }
}
