/*
 * Callback delivering an action, an ad type, non-null ad info and an extra object.
 */
package com.lannoria.plugin.zgads;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public interface IAdCallBack {

    void onFinish(int action, int adType, @NonNull JSONObject adInfo, Object obj);

}
