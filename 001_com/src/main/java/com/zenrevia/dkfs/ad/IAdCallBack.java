/*
 * Lets AdManager report AdCode statuses along with the ad-type number.
 */
package com.zenrevia.dkfs.ad;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public interface IAdCallBack {
    void onFinish(int status, int adStyleType, @NonNull JSONObject param, Object result);
}
