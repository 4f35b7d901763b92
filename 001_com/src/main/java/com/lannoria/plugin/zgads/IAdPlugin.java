package com.lannoria.plugin.zgads;

import android.app.Activity;

import com.lannoria.zgsdk.IApplication;

import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * The calls the SDK's ad layer makes on an ad plugin.
 */
public interface IAdPlugin extends IApplication {
    void init(Activity activity, JSONObject adsInitInfo, IAdPluginCallBack callBack);

    /**
     * The ad types this plugin can handle at all.
     */
    int[] getSupportAdType();

    Vector<Integer> getAdsCache();

    void checkAdState(Activity activity, int adType, JSONObject adConf, IAdPluginCallBack callBack);

    void displayAd(Activity activity, int adType, JSONObject adConf, IAdPluginCallBack callBack);

    void removeAd(Activity activity, int adType, JSONObject adConf, IAdPluginCallBack callBack);

    /**
     * The append calls add this plugin's fields to the maps of outgoing init, request and report
     * calls.
     */
    void appendInitParam(Map<String, Object> params);

    void appendReqParam(Map<String, Object> params);

    void appendReportParam(Map<String, Object> params);

    /**
     * The same for the sub plugin of one ad type.
     */
    void appendSubPluginParam(int adType, Map<String, Object> params);
}
