/*
 * Static start-up helpers. Two asset property files are parsed here: build_app.properties into a
 * JSON object and ZGSDKBaseInfo, and build_sdk_name.properties into the SDK-name and pay-type maps
 * that ZGBaseConfigHelper.onApplicationCreate asks for. Each third-party SDK gets a new
 * ThirdSdkDispatcher. The one named defaultName receives the caller's callback, and the rest
 * report their init result through ReportManager. initAdsPlugin starts one AdsDispatcher per
 * configured ad alias that has an init object.
 */
package com.lannoria.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.BaseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGInit {

    /**
     * properties 配置文件名
     */
    private static final String APP_CONFIG = "build_app.properties";
    /**
     * Lines look like "paytype-number=sdk-number,sdk-number" and are parsed by
     * buildSDKNameAdapter.
     */
    private static final String SDK_NAME_CONFIG = "build_sdk_name.properties";

    /**
     * 初始化默认渠道SDK
     * @param context 上下文
     * @param sdkname 渠道名称
     */
    public static void initDefaultSdk(final Context context,
                                      final String sdkname,
                                      final String defaultName,
                                      final IPluginCallback pluginCallback) {
        ZGLog.i("ZGINIT","ZGInit initDefaultSdk sdkName："+sdkname);
        // sdkname is compared with defaultName, so passing the same name for both hands the
        // caller's callback to this SDK.
        ThirdSdkDispatcher sdk = new ThirdSdkDispatcher(sdkname);
        initThirdSdk(context, sdk, sdkname, defaultName, pluginCallback);
    }

    /**
     * 初始化多个第三方渠道SDK
     * @param context
     * @param initSdkList
     */
    public static void initThirdSdk(final Context context, final ArrayList<String> initSdkList, final String defaultName, final IPluginCallback pluginCallback) {
        // Names are started in list order; a name listed twice gets two dispatchers and two init
        // calls.
        for (int i=0; i<initSdkList.size(); i++) {
            String sdkname = initSdkList.get(i);
            ZGLog.i("ZGINIT","ZGInit initThirdSdk sdkName："+sdkname);
            ThirdSdkDispatcher sdk = new ThirdSdkDispatcher(sdkname);
            initThirdSdk(context, sdk, sdkname, defaultName, pluginCallback);
        }
    }

    public static void initAdsPlugin(final Activity activity, final JSONObject initJsons, final IAdPluginCallBack adPluginCallBack) {
        // Does nothing unless base info names an ads plugin and the SDK config, built in
        // onApplicationCreate, has an alias array.
        if (!TextUtils.isEmpty(ZGBaseConfigHelper.getInstance().getBaseInfo().getAdsPlugin())) {
            ZGSDKConfig sdkConfig = ZGBaseConfigHelper.getInstance().getSDKConfig();
            if (sdkConfig != null && sdkConfig.getAdsIdAlias() != null) {
                SparseArray<String> adsIdAlias = sdkConfig.getAdsIdAlias();
                for (int i = 0; i < adsIdAlias.size(); i++) {
                    // Keys are ad ids and values are dispatcher names. The init object is looked
                    // up by the key's decimal text, so key 3 reads initJsons "3". Aliases with an
                    // empty name or no init object are skipped.
                    String sName = adsIdAlias.get(adsIdAlias.keyAt(i));
                    if (!TextUtils.isEmpty(sName)) {
                        ZGLog.i("ZGINIT", "ZGInit initAdsPlugin adName：" + sName);
                        JSONObject init = initJsons.optJSONObject(String.valueOf(adsIdAlias.keyAt(i)));
                        if (init != null) {
                            AdsDispatcher adsDispatcher = new AdsDispatcher(sName);
                            adsDispatcher.init(activity, init, adPluginCallBack);
                        }
                    }
                }
            }
        }
    }
    /**
     * 初始化单个第三方SDK，默认SDK使用传入的回调，其它SDK上报初始化结果
     */

    private static void initThirdSdk(final Context context, ThirdSdkDispatcher sdk, final String sdkname, final String defaultName, final IPluginCallback pluginCallback) {
        // An empty name never matches, so it goes to the reporting branch.
        if (!TextUtils.isEmpty(sdkname) && sdkname.equals(defaultName)) {
            sdk.init(context, pluginCallback, null);
        } else {
            sdk.init(context, new IPluginCallback(){
                @Override
                public void onFinished(ZGErrorCode status, String result) {
                    // Any status other than SUCCEED counts as failure; for sdkname "foo" the
                    // reported value is "foo#success" or "foo#failed", joined with SDK_DELIMITER.
                    if (status == ZGErrorCode.SUCCEED) {
                        //上报 第三方sdk初始化成功 日志
                        ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET, ReportConstant.INIT_THIRT_PAY, sdkname + ReportConstant.SDK_DELIMITER + "success");
                    } else {
                        //上报 第三方sdk初始化失败 日志
                        ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET, ReportConstant.INIT_THIRT_PAY, sdkname + ReportConstant.SDK_DELIMITER + "failed");
                    }
                }
            }, null);
        }
    }

    /**
     * 获取在assets配置的公共参数
     */
    public static ZGSDKBaseInfo buildBaseInfo(Context context) {
        // Null when the assets file cannot be opened or Gson rejects the JSON; ZGBaseConfigHelper
        // then falls back to an empty ZGSDKBaseInfo.
        ZGSDKBaseInfo info = null;
        JSONObject jsonObject = buildBaseJson(context);
        if (jsonObject != null) {
            try {
                info= new Gson().fromJson(jsonObject.toString(),ZGSDKBaseInfo.class);
            } catch (JsonSyntaxException e) {
            }
        }
        return info;
    }

    /**
     * 获取在assets配置的渠道名称
     * 
     * 格式说明：
     *   visa-911=cmre-911,appappa-222,googlepays-411
     *   等号左边为支付方式及其编号，右边为该支付方式可用的第三方sdk及其编号
     *   第三方sdk以"sdk名称_支付方式"作为key保存
     * 
     */
    public static void buildSDKNameAdapter(Context context, HashMap<String, String> adapter, HashMap<String, Integer> payTypes) {
        try {
            InputStream in = context.getAssets().open(SDK_NAME_CONFIG);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String temp ;
            while( (temp = reader.readLine())!=null){
                /* 排除配置文件掺杂空行和注释 */
                if(TextUtils.isEmpty(temp) || temp.startsWith("#"))
                    continue;
                // Traced: "visa-911=cmre-911,appappa-222" puts visa→911, "cmre_visa"→911 and
                // "appappa_visa"→222 in payTypes, and both SDK keys →"visa" in adapter. Text after
                // a second "=" is dropped, and entries after a comma are not trimmed.
                String[] keyValue = temp.split("=");
                // split drops trailing empty strings, so a line with nothing after "=" has length
                // 1 and is skipped.
                if (keyValue.length > 1) {
                    String[]values = keyValue[1].trim().split(",");
                    String[]payTypeParts = keyValue[0].trim().split("-");
                    String key = payTypeParts[0];
                    // The maps are not cleared first: a repeated key overwrites its earlier value.
                    payTypes.put(key, BaseUtils.parseInt(payTypeParts[1]));
                    for (int i=0; i<values.length; i++) {
                        String[]sdkParts = values[i].split("-");
                        String sdkname = sdkParts[0]+"_"+key;
                        adapter.put(sdkname, key);
                        payTypes.put(sdkname, BaseUtils.parseInt(sdkParts[1]));
                    }
                }
            }
            in.close();
            reader.close();
        } catch (IOException e) {
            // On IOException the maps keep whatever was added before the failure; the error is
            // only printed.
            e.printStackTrace();
        }
    }

    /**
     * 获取在assets配置的公共参数
     * @return
     */
    private static JSONObject buildBaseJson(Context context) {
        // Stays null only if the file cannot be opened; a read error midway returns the keys read
        // so far.
        JSONObject json = null;
        try {
            final InputStream in = context.getAssets().open(
                    APP_CONFIG);
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));
            String temp = "";
            json = new JSONObject();
            while ((temp = reader.readLine()) != null) {
                /* 排除配置文件掺杂空行和注释 */
                if (TextUtils.isEmpty(temp) || temp.startsWith("#"))
                    continue;
                // A value containing "=" is cut at its first "=": the line "a=b=c" stores "b"
                // under "a".
                final String[] keyValue = temp.split("=");
                if (keyValue.length > 1) {
                    try {
                        // sdk_version去掉点号后转成int，例如:1.2.0.101 转为 120101
                        if (keyValue[0].trim().equals("sdk_version")) {
                            int sdkVersion = BaseUtils.parseInt(keyValue[1].trim().replace(".", ""));
                            json.putOpt(keyValue[0].trim(), sdkVersion);
                        } else {
                            // Other values are stored as trimmed strings; a repeated key keeps the
                            // last line's value.
                            json.putOpt(keyValue[0].trim(), keyValue[1].trim());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            in.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

}
