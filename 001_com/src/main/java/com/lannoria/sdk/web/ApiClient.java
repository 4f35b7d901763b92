package com.lannoria.sdk.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannoria.sdk.account.ZenUserInfo;
import com.lannoria.sdk.pay.PayOptions;
import com.lannoria.service.RequestApi;
import com.lannoria.service.RequestUtils;
import com.lannoria.zgsdk.ZGPayInfo;
import com.melrevo.net.HttpParamBuilder;
import com.melrevo.net.INetworkListener;
import com.melrevo.net.MethodType;
import com.melrevo.net.NetworkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ZEN_GAME account and pay centre requests. Each is a signed POST to its ZenRequestId path; an
 * answer with ret 1 goes to onSuccess (parsed into the type the request names), anything else to
 * onFailure with the answer's text.
 */
public class ApiClient {

    /**
     * Logs in with account and password; silent with no account registers a new account, whose
     * name and password come back in the answer. loadingText is shown while waiting.
     */
    public void login(Context context, boolean silent, String account, String password, String loadingText,
                      ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // silent is sent as 1 or 0.
        params.put("silent", silent ? 1 : 0);
        // The password is sent only with an account; an empty account sends neither.
        if (!TextUtils.isEmpty(account)) {
            params.put("account", account);
            params.put("password", password);
        }
        // The answer is parsed into ZenUserInfo; the dialog shows only for a live Activity
        // context.
        send(ZenRequestId.LOGIN, RequestUtils.getBodyParam(params), ZenUserInfo.class, context, loadingText, callback);
    }

    public void requestPayInfo(ZGPayInfo payInfo, ResponseCallback callback, Activity activity, String loadingText) {
        // getPayBodyParam has already added the base params and the sign, so its map goes to send
        // unchanged.
        send(ZenRequestId.GET_PAY_CENTER_CONFIG, new RequestApi().getPayBodyParam(null, payInfo), PayOptions.class,
                activity, loadingText, callback);
    }

    /**
     * Changes the signed-in user's paramName ("upName" or "upPwd") to value; the answer's data is
     * the new value.
     */
    public void modify(Context context, String paramName, String value, String loadingText, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("param", paramName);
        params.put("value", value);
        // No type, so onSuccess gets null data and reads the new value from the JSON.
        send(ZenRequestId.MODIFY_USER, RequestUtils.getBodyParam(params), null, context, loadingText, callback);
    }

    /**
     * Sends a verification code to phone: type "BDSJ" to bind it, "ZHMM" to reset the password of
     * the account it is bound to.
     */
    public void requestVerCode(String phone, String type, ResponseCallback callback) {
        sendCode(ZenRequestId.SEND_VER_CODE, phone, type, null, null, callback);
    }

    public void submitVerCode(String phone, String type, String verCode, String password, ResponseCallback callback) {
        sendCode(ZenRequestId.BIND_MOBILE, phone, type, verCode, password, callback);
    }

    /**
     * Sends a verification code for changing the bound phone: type "YZSJ" to the bound phone,
     * "GHSJ" to the new one.
     */
    public void requestChangePhoneVerCode(String phone, String type, ResponseCallback callback) {
        sendCode(ZenRequestId.SEND_CHANGE_MOBILE_CODE, phone, type, null, null, callback);
    }

    public void submitChangePhone(String phone, String type, String verCode, String password, ResponseCallback callback) {
        sendCode(ZenRequestId.CHANGE_MOBILE, phone, type, verCode, password, callback);
    }

    public void resetPassword(String phone, String type, String verCode, String password, ResponseCallback callback) {
        sendCode(ZenRequestId.RESET_PASSWORD, phone, type, verCode, password, callback);
    }

    private void sendCode(ZenRequestId id, String phone, String type, String verCode, String password,
                          ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("type", type);
        // A null verCode is left out, as when only requesting a code; an empty one is still sent.
        if (verCode != null) {
            params.put("verCode", verCode);
        }
        // An empty password is left out.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        // No context, so these requests never show a loading dialog.
        send(id, RequestUtils.getBodyParam(params), null, null, null, callback);
    }

    private <T> void send(ZenRequestId id, Map<String, Object> bodyParams, final Class<T> type, Context context,
                          String loadingText, final ResponseCallback callback) {
        // Shown before the request goes out; both listener paths dismiss it.
        final ProgressDialog dialog = showLoading(context, loadingText);
        HttpParamBuilder builder = new HttpParamBuilder();
        builder.setUri(id.getUrl())
                .setMethodType(MethodType.POST)
                .setHttpType(true)
                .setEncrypt(id.encrypt())
                .setPrivateKey(RequestUtils.getSignKey())
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(RequestUtils.getUrlParam(id.encrypt()))
                .setBodyParams(bodyParams)
                .setListener(new INetworkListener() {
                    @Override
                    public void onFinished(JSONObject response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Any ret other than 1, a missing ret included (optInt gives 0), is a
                        // failure that carries the whole answer.
                        if (response.optInt("ret") != 1) {
                            callback.onFailure(response.toString());
                            return;
                        }
                        T data = null;
                        // With no type, data stays null.
                        if (type != null) {
                            try {
                                // The whole answer is parsed, not just a data field, so the type
                                // must match its top-level fields.
                                data = new Gson().fromJson(response.toString(), type);
                            } catch (JsonSyntaxException e) {
                                callback.onFailure(response.toString());
                                return;
                            }
                        }
                        callback.onSuccess(data, response);
                    }

                    @Override
                    public void onError(String error) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        callback.onFailure(error);
                    }
                });
        NetworkManager.getInstance().addJsonReq(builder.getHttpParam());
    }

    private ProgressDialog showLoading(Context context, String text) {
        // With no text, no Activity, or an Activity that is finishing, no dialog is made and null
        // is passed on.
        if (TextUtils.isEmpty(text) || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        // Touches outside do not close it; the answer or the error does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
