/*
 * Keeps the SDK's process-wide configuration in one lazily created instance: parsed base info and
 * its JSON form, the SDK-name and pay-type maps, the SDK config, the switch info, and the app id
 * and key. initBaseInfo may supply base info first. onApplicationCreate then fills only what is
 * still missing, reading assets through ZGInit, and builds the config from the base info it ends
 * with. The base-info, JSON and switch getters return empty defaults when nothing was set.
 * updateHost rewrites the three hosts from one domain and asks RequestApi for the domain list.
 */
package com.lannoria.platform;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.platform.model.init.ZGSDKSwitchInfo;
import com.lannoria.service.RequestApi;
import com.melrevo.annotation.Keep;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.BaseUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ZGBaseConfigHelper {

    /**
     * Set only by onApplicationCreate; setSDKSwitch reads preferences through it, so that call
     * must come after.
     */
    private Context mContext;
    private ZGSDKBaseInfo mBaseInfo;
    private JSONObject mJSONBaseInfo;
    private ZGSDKConfig mConfig;
    /**
     * Filled in place by ZGInit.buildSDKNameAdapter: this map sends each "sdkname_paytype" key to
     * its pay type, and mPayTypes holds the number of both the pay types and those SDK keys.
     */
    private HashMap<String, String> mSDKNameAdapter= new HashMap<String,String>();
    private HashMap<String, Integer> mPayTypes = new HashMap<String,Integer>();
    private ZGSDKSwitchInfo mSwitch;
    private static ZGBaseConfigHelper sInstance;

    //应用id
    private String mAppId;
    //应用key
    private String mAppKey;

    private ZGBaseConfigHelper() {}

    public static ZGBaseConfigHelper getInstance()
    {
        // Created on the first call; every later call returns the same instance.
        if (sInstance == null)
            sInstance = new ZGBaseConfigHelper();
        return sInstance;
    }

    public void initBaseInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String sdkVersion = jsonObject.getString("sdk_version");
                if (!TextUtils.isEmpty(sdkVersion)) {
                    int version = BaseUtils.parseInt(sdkVersion.trim().replace(".", ""));
                    jsonObject.put("sdk_version", version);
                }
            } catch (JSONException e) {}

            mJSONBaseInfo = jsonObject;

            try {
                // On JsonSyntaxException mBaseInfo keeps its earlier value.
                mBaseInfo = new Gson().fromJson(jsonObject.toString(),ZGSDKBaseInfo.class);
            } catch (JsonSyntaxException e) {
            } 
        }
    }

    /**
     * 调用时机必须在Application创建时，其它SDK初始化或则Activity调用之前，否则会导致有些信息没值
     * @param context
     */
    public void onApplicationCreate(Application context) {
        mContext = context;

        // Base info from initBaseInfo wins; assets are read only when none was parsed, and a null
        // result here is later replaced by an empty object in getBaseInfo.
        if (mBaseInfo == null) {
            mBaseInfo = ZGInit.buildBaseInfo(context);
        }

        if (mSDKNameAdapter.isEmpty() || mPayTypes.isEmpty()) {
            ZGInit.buildSDKNameAdapter(context, mSDKNameAdapter, mPayTypes);
        }

        if (mConfig == null) {
            // Built once from the base info present at this point, so base info set afterwards
            // does not reach the config.
            mConfig = new ZGSDKConfig(context, mBaseInfo);
        }
    }

    public Context getContext() {
        return this.mContext;
    }

    public ZGSDKBaseInfo getBaseInfo() {
        if (mBaseInfo == null) {
            mBaseInfo = new ZGSDKBaseInfo();
        }

        return mBaseInfo;
    }

    public JSONObject getJSONBaseInfo() {
        // The fallback holds only app_id (putOpt skips a null id) and is cached, so a later
        // setAppId does not change it.
        if (mJSONBaseInfo == null) {
            mJSONBaseInfo = new JSONObject();
            try {
                mJSONBaseInfo.putOpt("app_id", mAppId);
            } catch (JSONException e) {
            }
        }

        return mJSONBaseInfo;
    }


    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }




    public ZGSDKConfig getSDKConfig() {
        return mConfig;
    }

    public ZGSDKSwitchInfo getSDKSwitch() {
        if (mSwitch == null) {
            mSwitch = new ZGSDKSwitchInfo();
        }

        return mSwitch;
    }

    public void setSDKSwitch(ZGSDKSwitchInfo switchInfo) {
        //读取服务端配置的，权限弹窗样式，存储到SP
        int numberShowPermissionDialog = switchInfo.getNumberShowPermissionDialog();

        // The "isFirst" flag persists, so only the first switch info ever received stores its
        // dialog count, even across restarts; later calls only replace mSwitch.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("ZGGotoPermissionView", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //可能多次调用该方法，只在第一次写入一次
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        if (isFirst) {
            editor.putInt("numberShowPermissionDialog", numberShowPermissionDialog);
            editor.putBoolean("isFirst", false);
            editor.commit();
        }

        this.mSwitch = switchInfo;
    }

    public HashMap<String, String> getSDKNameAdapter() {
        return mSDKNameAdapter;
    }

    public HashMap<String, Integer> getPayTypes() {
        return mPayTypes;
    }

    public void updateHost(String host) {
        ZGLog.e("zgdev", "updateHost host:" + host);
        if (!TextUtils.isEmpty(host)) {
            // Keeps everything after the first dot: host "x.y.z" gives "i.y.z", "report.y.z" and
            // "upload.y.z"; a host with no dot is used whole, since indexOf returns -1 and
            // substring starts at 0.
            String currentDomain = host.substring(host.indexOf(".") + 1, host.length());
            mBaseInfo.setHost("i." + currentDomain);
            mBaseInfo.setReportHost("report." + currentDomain);
            mBaseInfo.setUploadHost("upload." + currentDomain);

            new RequestApi().getDomainUpdateList();
        }
    }

    public void refreshCacheDomain(){
        new RequestApi().getDomainUpdateList();
    }
}
