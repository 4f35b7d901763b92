/*
 * Runs one SDK request for a caller inside an activity whose window is shrunk to a single pixel,
 * then hands the outcome back through setResult and finishes. doCoZGSDKWork dispatches each
 * request and is called from both onCreate and onNewIntent. If ZGSDK holds no user info yet, it
 * first runs init and then login, and calls itself again. Otherwise the "work_type" extra picks
 * login authentication, pay, home pay or a customer dialog loaded by reflection. Results use code
 * 100 for success, 101 for failure with the ZGErrorCode under "zen_code", and 102 when the pay
 * dialog is dismissed.
 */
package com.lannoria.zgsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lannoria.common.view.ZGToast;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.service.RequestUtils;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 空界面-代替唤起SDK
 */
public class ZGSDKActivity extends Activity {

    private static final String TAG = "ZGSDKActivity";
    private static final int REQUEST_LOGIN = 200;
    private static final int REQUEST_PAY = 201;
    private static final int HOME_GAME_PAY = 202;
    /**
     * Extra keys that callers read from the result intent: login payload, pay payload, error code
     * and common request parameters.
     */
    private static final String LOGIN_DATA = "login_data";
    private static final String PAY_DATA = "pay_data";
    private static final String ZEN_CODE = "zen_code";
    private static final String USER_JSON = "ly_user_json";
    private static final String COMMON_PARAM = "common_param";
    /**
     * Result codes passed to setResult; 102 carries no data and is only used when the H5 pay
     * dialog is dismissed.
     */
    private static final int RESULT_SUCCESS = 100;
    private static final int RESULT_FAILED = 101;
    private static final int RESULT_NO_CALLBACK = 102;
    /**
     * Holds the USER_JSON extra of the most recent login request.
     */
    private String userinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is attached to the window, so it
        // comes right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = getWindow();
        // Pinning the window to the top-left corner with a 1x1 size keeps this activity
        // practically invisible while SDK screens are shown over it.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        doCoZGSDKWork();
        ZGLog.e(TAG, "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because doCoZGSDKWork reads getIntent(); without it,
        // a reused instance would act on the extras it was first created with.
        setIntent(intent);
        doCoZGSDKWork();
        ZGLog.e(TAG, "onNewIntent" + intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZGLog.e(TAG, "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZGLog.e(TAG, "onRestart");
    }


    @Override
    protected void onPause() {
        super.onPause();
        ZGLog.e(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZGLog.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZGLog.e(TAG, "onDestroy");
    }

    /**
     * Reads the work type from the current intent and starts the matching flow; the login, pay and
     * home pay flows finish the activity from their callbacks, not here.
     */
    @TargetApi(11)
    private void doCoZGSDKWork() {
        final ZGUserInfo zgUserInfo = ZGSDK.getInstance().getUserInfo();
        ZGLog.e(TAG, "zgUserInfo=" + zgUserInfo);
        // An init or login error finishes the activity without calling setResult, so the caller
        // receives the Activity default, RESULT_CANCELED.
        if (zgUserInfo == null) {//没有用户信息时，先做一次初始化和登录
            Toast.makeText(this, "长时间未连接，正在连接中...", Toast.LENGTH_SHORT).show();
            ZGSDK.getInstance().init(this, new IZGCallback() {
                @Override
                public void onFinished(String s) {
                    ZGLog.e(TAG, "init--->onFinished=" + s);
                    ZGSDK.getInstance().login(ZGSDKActivity.this, new IZGCallback() {
                        @Override
                        public void onFinished(String s) {
                            ZGLog.e(TAG, "login--->onFinished");
                            // Re-enters after login so the pending intent is dispatched; if user
                            // info is still null, the init and login cycle runs again.
                            doCoZGSDKWork();
                        }

                        @Override
                        public void onError(ZGErrorCode errorCode, String s) {
                            ZGLog.e(TAG, "login--->onFinished=" + s);
                            finish();
                        }
                    }, null);
                }

                @Override
                public void onError(ZGErrorCode errorCode, String s) {
                    ZGLog.e(TAG, "init--->onError=" + s);
                    finish();
                }
            });
            return;
        }

        final Intent intent = getIntent();
        if (intent != null) {
            String work_type = intent.getStringExtra("work_type");
            ZGLog.e(TAG, "work_type=" + work_type);
            if (TextUtils.equals(work_type, "login")) {
                userinfo = intent.getStringExtra(USER_JSON);
                ZGLog.e(TAG, "userinfo=" + userinfo);
                // The literal text "null" is rejected along with empty input, so a caller that
                // turned a null object into a string gets the failure result instead of an
                // authentication attempt.
                if (!TextUtils.isEmpty(userinfo) && !TextUtils.equals("null", userinfo)) {
                    final String appId = intent.getStringExtra("appId");
                    final String appKey = intent.getStringExtra("appKey");
                    // A missing extra reads as 0, and doLogin then leaves the CoZgsdkVer key out
                    // of the request map.
                    final int coZgsdkVer = intent.getIntExtra("CoZgsdkVer", 0);
                    doLogin(userinfo, appId, appKey, coZgsdkVer);
                } else {
                    Intent intentfail = new Intent();
                    intentfail.putExtra(LOGIN_DATA, "请在外部登录先");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ZEN_CODE, ZGErrorCode.LOGIN_FAILURE);
                    intentfail.putExtras(bundle);
                    setResult(RESULT_FAILED, intentfail);
                    finish();
                }
            }
            if (TextUtils.equals(work_type, "pay")) {
                ZGPayInfo payInfo = (ZGPayInfo) intent.getSerializableExtra("ZG_payinfo");
                doPay(payInfo);
                // Lets a tap outside the tiny window close the activity while a payment is
                // pending.
                setFinishOnTouchOutside(true);
            }

            if (TextUtils.equals(work_type, "home_pay")) {
                ZGPayInfo payInfo = (ZGPayInfo) intent.getSerializableExtra("ZG_payinfo");
                // A missing "goodsid" extra reads as 0.
                int goodsid = intent.getIntExtra("goodsid", 0);
                doHomePay(payInfo, goodsid);
                setFinishOnTouchOutside(true);
            }

            if (TextUtils.equals(work_type, "zgcustom")) {
                String gameId = intent.getStringExtra("gameId");
                // The activity only finishes here when gameId is non-empty; an empty gameId leaves
                // it open.
                if (!TextUtils.isEmpty(gameId)) {
                    String className = "com.lannoria.extfunction.custom.CustomerHelper";
                    String methodName = "showCustomDialog";
                    try {
                        Class<?> customerHelper = Class.forName(className);
                        Method method = customerHelper.getMethod(methodName, Context.class, String.class);
                        // Passing the Class object as the receiver works only if showCustomDialog
                        // is static; any lookup or invoke failure is caught and logged, and the
                        // activity still finishes.
                        method.invoke(customerHelper, this, gameId);
                    } catch (Exception e) {
                        ZGLog.e("CUSTOMER", "no customer helper; e:" + e.toString());
                    }
                    finish();
                }
            }

        } else {
            // A null intent only shows a toast; the activity is not finished here.
            ZGToast.showToast("非法使用");
        }

    }


    /**
     * Maps the pay callback to result codes: success returns the payload under "pay_data" with
     * 100, and any error returns the payload plus the ZGErrorCode with 101.
     */
    private void doHomePay(ZGPayInfo payInfo, int goodsid) {
        ZGSDK.getInstance().pay(this, new IZGCallback() {
            @Override
            public void onFinished(String s) {
                Intent intentsuc = new Intent();
                intentsuc.putExtra(PAY_DATA, s);
                setResult(RESULT_SUCCESS, intentsuc);
                ZGSDKActivity.this.finish();

            }

            @Override
            public void onError(ZGErrorCode errorCode, String s) {
                Intent intentfail = new Intent();
                intentfail.putExtra(PAY_DATA, s);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ZEN_CODE, errorCode);
                intentfail.putExtras(bundle);
                setResult(RESULT_FAILED, intentfail);
                ZGSDKActivity.this.finish();

            }
        }, payInfo);

    }

    /**
     * Builds the authentication request map from the game id, key and optional version, and
     * reports a login-start event. It then calls doAuthentication. On success it reports the
     * success event, sends the sub-game login report and returns the refreshed user JSON plus
     * common parameters with code 100. On error it reports the failure event and returns the
     * message and error code with 101.
     */
    private void doLogin(String userinfo, final String appId, final String appKey, final int coZgsdkVer) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", appId);
        map.put("appKey", appKey);
        if (coZgsdkVer != 0) {
            map.put("CoZgsdkVer", coZgsdkVer);
        }
        // 登陆事件上报(13002开始认证、13003认证失败、13004认证成功)
        ReportManager.getInstance().eventReport(ReportConstant.DROIDPLUGIN_LANNORIA_REPORT, ReportConstant.DROIDPLUGIN_LANNORIA_LOGIN, appId);
        ZGSDK.getInstance().doAuthentication(this, new IZGCallback() {
            @Override
            public void onFinished(String s) {
                ReportManager.getInstance().eventReport(ReportConstant.DROIDPLUGIN_LANNORIA_REPORT, ReportConstant.DROIDPLUGIN_LANNORIA_LOGIN_SUCCESS, appId);
                ZGSDKForLannoRia.subGameLoginReport(map, "login", "7");
                String newuserinfo = changeUserinfo(s);
                Intent intentsuc = new Intent();
                intentsuc.putExtra(LOGIN_DATA, newuserinfo);
                Map<String, Object> commonParams = getCommonParams();
                if (commonParams != null) {
                    // Map.toString gives the "{key=value, ...}" form, not JSON, so receivers must
                    // parse that format.
                    intentsuc.putExtra(COMMON_PARAM, commonParams.toString());
                }
                setResult(RESULT_SUCCESS, intentsuc);
                ZGSDKActivity.this.finish();
            }

            @Override
            public void onError(ZGErrorCode errorCode, String s) {
                ReportManager.getInstance().eventReport(ReportConstant.DROIDPLUGIN_LANNORIA_REPORT, ReportConstant.DROIDPLUGIN_LANNORIA_LOGIN_FAILED, appId);
                Intent intentfail = new Intent();
                intentfail.putExtra(LOGIN_DATA, s);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ZEN_CODE, errorCode);
                intentfail.putExtras(bundle);
                setResult(RESULT_FAILED, intentfail);
                ZGSDKActivity.this.finish();
            }
        }, map);
    }

    /**
     * Both callbacks move setResult and finish onto the UI thread through runOnUiThread before
     * touching the activity.
     */
    private void doPay(ZGPayInfo payInfo) {
        ZGSDK.getInstance().pay(this, new IZGCallback() {
            @Override
            public void onFinished(final String data) {
                ZGLog.e("wings", "doPay-->onFinished=" + data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intentsuc = new Intent();
                        intentsuc.putExtra(PAY_DATA, data);
                        setResult(RESULT_SUCCESS, intentsuc);
                        ZGSDKActivity.this.finish();
                    }
                });
            }

            @Override
            public void onError(final ZGErrorCode code, final String data) {
                ZGLog.e("wings", "doPay-->onError=" + code + "|data=" + data);
                // For H5_PAY_USE_TIME neither a result is set nor is the activity finished, so it
                // stays open waiting for a later callback or an outside tap.
                if (code != ZGErrorCode.H5_PAY_USE_TIME) {
                    if (code == ZGErrorCode.H5_PAY_DIALOG_DISMISS) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_NO_CALLBACK);
                                ZGSDKActivity.this.finish();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intentfail = new Intent();
                                intentfail.putExtra(PAY_DATA, data);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(ZEN_CODE, code);
                                intentfail.putExtras(bundle);
                                setResult(RESULT_FAILED, intentfail);
                                ZGLog.e("wings", "回调finish");
                                ZGSDKActivity.this.finish();
                            }
                        });

                    }
                }
            }
        }, payInfo);
    }

    /**
     * Takes the "data" object from the authentication response and copies its time, token and
     * iconUrl onto the cached ZGUserInfo, but only when each value is non-empty. This changes that
     * shared instance in place. The method then serializes it with Gson. With no cached user info,
     * Gson turns null into the text "null".
     */
    private String changeUserinfo(String s) {
        ZGUserInfo zgUserInfo = ZGSDK.getInstance().getUserInfo();
        //如果要修改用户信息，在这里处理
        Gson gson = new Gson();
        JSONObject dataobj = JSONUtils.getJSONObject(JSONUtils.string2JSON(s), "data");
        // 不输出内容，其中含有 token
        ZGLog.e("wings", "dataobj=" + (dataobj != null ? "present" : "null"));
        if (zgUserInfo != null && dataobj != null) {
            if (!TextUtils.isEmpty(dataobj.optString("time"))) {
                zgUserInfo.setTime(dataobj.optString("time"));
            }
            if (!TextUtils.isEmpty(dataobj.optString("token"))) {
                zgUserInfo.setToken(dataobj.optString("token"));
            }
            if (!TextUtils.isEmpty(dataobj.optString("iconUrl"))) {
                zgUserInfo.setIconUrl(dataobj.optString("iconUrl"));
            }
        }
        return gson.toJson(zgUserInfo);
    }

    /**
     * Starts from the URL parameters when there are any, adds third-party pay and cell location
     * entries, and returns whatever getBodyParam builds from that map, which may be null.
     */
    private Map<String, Object> getCommonParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> urlParam = RequestUtils.getUrlParam();
        if (urlParam != null && !urlParam.isEmpty()) {
            map.putAll(urlParam);
        }
        RequestUtils.append3rdPaySDK(map);
        RequestUtils.appendGSMCellLocationInfo(map);
        return RequestUtils.getBodyParam(map);
    }
}
