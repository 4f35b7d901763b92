package com.lannoria.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannoria.common.view.ZGProgressDialog;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.model.init.ZGSDKSwitchInfo;
import com.lannoria.platform.model.pay.SDKPayInfo;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.platform.model.pay.SMSPayInfo;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.annotation.Keep;
import com.melrevo.database.DBManager;
import com.melrevo.log.ZGLog;
import com.melrevo.net.HttpParamBuilder;
import com.melrevo.net.INetworkListener;
import com.melrevo.net.MethodType;
import com.melrevo.net.NetworkManager;
import com.melrevo.net.VolleyUtils;
import com.melrevo.security.AESUtils;
import com.melrevo.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's server calls. Each goes to its RequestId path as a POST of the signed body params
 * (RequestUtils), encrypted as the RequestId says.
 */
@Keep
public class RequestApi {
    private static final String TAG = "RequestApi";

    /** Key of the domain list, the same as ZGApp.doDomain reads it with. */
    private static final String DOMAIN_KEY = "YOUR_DOMAIN_AES_KEY";

    public void getSdkSwitch(IRequestCallback callback) {
        // The answer is parsed into ZGSDKSwitchInfo before the callback sees it.
        post(RequestId.INIT_SDK_SWITCH, RequestId.INIT_SDK_SWITCH.getUrl(), null,
                ZGSDKSwitchInfo.class, callback, null);
    }

    public void getAdsInitReq(Map<String, Object> params, IRequestCallback callback) {
        post(RequestId.GET_ADS_INIT, RequestId.GET_ADS_INIT.getUrl(), params, null, callback, null);
    }

    public void getAdsInfoReq(JSONObject gameExtra, String type, IRequestCallback callback, boolean isOldVer) {
        Map<String, Object> params = JSONUtils.JSON2Map(gameExtra);
        // When type is given, it replaces any "type" key that came from gameExtra.
        if (type != null) {
            params.put("type", type);
        }
        RequestUtils.append3rdAdSDK(params);
        // isOldVer only picks the path; both versions get the same params.
        RequestId id = isOldVer ? RequestId.GET_ADS_INFO : RequestId.GET_ADS_INFO_V3;
        post(id, id.getUrl(), params, null, callback, null);
    }

    public void getAdsReadyReq(JSONObject gameExtra, IRequestCallback callback) {
        Map<String, Object> params = JSONUtils.JSON2Map(gameExtra);
        RequestUtils.append3rdAdSDK(params);
        post(RequestId.GET_ADS_READY, RequestId.GET_ADS_READY.getUrl(), params, null, callback, null);
    }

    public void adsReport(int adEventCode, String msg, int adType, int adsId, String adsName, String serialNum,
                          String placementId, String placementSubId, String gameId, boolean isOldVer) {
        Map<String, Object> params = new HashMap<>();
        params.put("adEventCode", adEventCode);
        params.put("msg", msg);
        params.put("adType", adType);
        params.put("adsId", adsId);
        params.put("adsName", adsName);
        params.put("serialNum", serialNum);
        params.put("placementId", placementId);
        params.put("placementSubId", placementSubId);
        // gameId is left out when it is empty.
        if (!TextUtils.isEmpty(gameId)) {
            params.put("gameId", gameId);
        }
        RequestId id = isOldVer ? RequestId.ADS_REPORT : RequestId.ADS_REPORT_V3;
        // No callback and no dialog: the answer is not read.
        post(id, id.getUrl(), params, null, null, null);
    }

    public void initThirdSdk(Map<String, Object> params, IRequestCallback callback) {
        post(RequestId.INIT_THIRD_SDK, RequestId.INIT_THIRD_SDK.getUrl(), params, null, callback, null);
    }

    /**
     * Authenticates a user of the SDK named type; the answer is the user.
     */
    public void loginThirdSdk(String type, Map<String, Object> params, IRequestCallback callback) {
        // Copied, so putting type leaves the caller's map unchanged; a null map becomes an empty
        // one.
        Map<String, Object> map = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        map.put("type", type);
        post(RequestId.VERIFY_AUTH, RequestId.VERIFY_AUTH.getUrl(), map, ZGUserInfo.class, callback, null);
    }

    public void getPayInfo(ZGPayInfo info, int payType, IRequestCallback callback, Context context,
                           ZGProgressDialog.TextStyle textStyle) {
        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        // The progress dialog is made only for an Activity that is not finishing.
        Dialog dialog = canShow(context) ? new ZGProgressDialog(context, textStyle) : null;
        // send, not post: getPayBodyParam has already run getBodyParam, and post would run it a
        // second time.
        send(RequestId.GET_PAY_INFO, RequestId.GET_PAY_INFO.getUrl(), getPayBodyParam(params, info),
                SDKPayInfo.class, callback, dialog);
    }

    /**
     * The pay type the server picks for the order (ZGPay).
     */
    public void getPayType(ZGPayInfo info, IRequestCallback callback, Context context,
                           ZGProgressDialog.TextStyle textStyle) {
        Dialog dialog = canShow(context) ? new ZGProgressDialog(context, textStyle) : null;
        send(RequestId.GET_PAY_TYPE, RequestId.GET_PAY_TYPE.getUrl(), getPayBodyParam(null, info),
                SDKPayType.class, callback, dialog);
    }

    /**
     * The state of the user's latest payment of the order (answer "status" 1: paid).
     */
    public void getPayResult(ZGPayInfo info, IRequestCallback callback) {
        // No model type; the caller reads "status" from the JSON.
        send(RequestId.GET_PAY_RESULT, RequestId.GET_PAY_RESULT.getUrl(), getPayBodyParam(null, info), null,
                callback, null);
    }

    public void getSMSPayInfo(ZGPayInfo info, int payType, IRequestCallback callback, Context context, String tip) {
        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        // tipDialog only builds the dialog; send shows it.
        send(RequestId.GET_PAY_SMS, RequestId.GET_PAY_SMS.getUrl(), getPayBodyParam(params, info),
                SMSPayInfo.class, callback, tipDialog(context, tip));
    }

    /**
     * The order's fields added to params, with the base params and the sign.
     */
    public Map<String, Object> getPayBodyParam(Map<String, Object> params, ZGPayInfo info) {
        // A null map becomes a new one; a map that is given is filled in place.
        if (params == null) {
            params = new HashMap<>();
        }
        // Without info, only the base params and the sign go out.
        if (info != null) {
            params.put("orderId", info.getOrderId());
            params.put("goodsName", info.getGoodsname());
            params.put("goodsDesc", info.getGoodsdesc());
            params.put("price", info.getPrice());
            params.put("count", info.getCount());
            params.put("extra", info.getmExtra());
            params.put("extraInfo", info.getExtraString());
            params.put("paySign", info.getPaySign());
        }
        return RequestUtils.getBodyParam(params);
    }

    public void notifyPayResult(ZGPayInfo info, int payType, String paymentId, int code, IRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        params.put("paymentId", paymentId);
        params.put("code", code);
        send(RequestId.NOTIFY_PAY_RESULT, RequestId.NOTIFY_PAY_RESULT.getUrl(), getPayBodyParam(params, info),
                null, callback, null);
    }

    public void gameReportClientPay(JSONObject data, IRequestCallback callback) {
        // Same path as notifyPayResult, but the body is the game's data instead of the order
        // fields.
        post(RequestId.NOTIFY_PAY_RESULT, RequestId.NOTIFY_PAY_RESULT.getUrl(), JSONUtils.JSON2Map(data),
                null, callback, null);
    }

    public void updateUserInfo(Activity activity, String key, String value, String tip, IRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // One field per call: key is sent with value.
        params.put(key, value);
        post(RequestId.UPDATE_USER_INFO, RequestId.UPDATE_USER_INFO.getUrl(), params, null, callback,
                tipDialog(activity, tip));
    }

    /**
     * Uploads img as the user's icon (multipart, upload host); the signed base params go in the
     * query.
     */
    public void updateUserIcon(Activity activity, String fileName, byte[] img, ZGProgressDialog.TextStyle textStyle,
                               IRequestCallback callback) {
        Dialog dialog = canShow(activity) ? new ZGProgressDialog(activity, textStyle) : null;
        // Shown before the upload; the listener dismisses it on either outcome.
        show(dialog);
        RequestId id = RequestId.UPDATE_USER_ICON;
        HttpParamBuilder builder = new HttpParamBuilder();
        // Upload URL, no encryption setting, signed base params in the query and img as the body;
        // no type, so onFinished gets null data.
        builder.setUri(id.getUploadUrl())
                .setMethodType(MethodType.POST)
                .setHttpType(id.onlyHttp())
                .setUrlParams(RequestUtils.getBodyParam(RequestUtils.getUrlParam()))
                .setByteBody(img)
                .setListener(listener(null, callback, dialog));
        NetworkManager.getInstance().uploadFile(builder.getHttpParam(), fileName);
    }

    public void report(Map<String, Object> map, boolean isPlat, String data) {
        report(map, isPlat, data, null);
    }

    public void report(Map<String, Object> map, boolean isPlat, String data, final IZGCallback callback) {
        Map<String, Object> params = new HashMap<>();
        if (map != null) {
            params.putAll(map);
        }
        params.put("isPlat", isPlat ? 1 : 0);
        params.put("data", data);
        // Without a callback the answer is ignored; with one, success passes the whole answer as
        // text.
        IRequestCallback requestCallback = callback == null ? null : new IRequestCallback() {
            @Override
            public <T> void onFinished(T t, JSONObject response) {
                callback.onFinished(response.toString());
            }

            @Override
            public void onError(String error) {
                callback.onError(ZGErrorCode.ERROR, error);
            }
        };
        // Goes to getReportUrl, not getUrl, like the other reports.
        post(RequestId.REPORT_BEHAVIOR, RequestId.REPORT_BEHAVIOR.getReportUrl(), params, null, requestCallback, null);
    }

    public void subGameLoginReport(Map<String, Object> map, String event, String gameEngine) {
        Map<String, Object> params = new HashMap<>();
        if (map != null) {
            params.putAll(map);
        }
        params.put("event", event);
        params.put("gameEngine", gameEngine);
        post(RequestId.SUBGAME_LOGIN_REPORT, RequestId.SUBGAME_LOGIN_REPORT.getUrl(), params, null, null, null);
    }

    /**
     * Phone number and failure collection (event set 2), sent encrypted.
     */
    public void mobileCollectReport(int type, String mobile, long time, int status, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("mobile", mobile);
        params.put("collectTime", time);
        params.put("status", status);
        params.put("msg", msg);
        post(RequestId.COMMON_REPORT_X, RequestId.COMMON_REPORT_X.getReportUrl(), params, null, null, null);
    }

    /**
     * Sends the reports waiting in the report database ("eventId=..&subEventId=..&bills=.."
     * records joined by "@@@") and deletes the sent rows once the server has them.
     */
    public void commonReport() {
        final Context context = ZGSDK.getInstance().getContext();
        final DBManager db = DBManager.getInstance(context);
        String data = db.getAllData();
        // With nothing waiting, no request is made.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(DBManager.SP_NAME, Context.MODE_PRIVATE);
        // first and end are read before the post; onFinished deletes that range even if the prefs
        // have moved on since.
        final int first = sp.getInt("report_first", 0);
        final int end = sp.getInt("report_end", 0);
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        post(RequestId.COMMON_REPORT, RequestId.COMMON_REPORT.getReportUrl(), params, null, new IRequestCallback() {
            @Override
            public <T> void onFinished(T t, JSONObject response) {
                // Rows are deleted only after a ret 1 answer; on any error they stay and go out
                // again on the next call.
                db.deleteDataById(first, end);
            }

            @Override
            public void onError(String error) {
                ZGLog.e(TAG, "commonReport " + error);
            }
        }, null);
    }

    /**
     * Fetches the failover domain list: the answer's data is the list encrypted with the domain
     * key. It is kept in the prefs ZGApp.doDomain reads at start and applied now.
     */
    public void getDomainUpdateList() {
        post(RequestId.DOMAIN_UPDATE_LIST, RequestId.DOMAIN_UPDATE_LIST.getUrl(), null, null, new IRequestCallback() {
            @Override
            public <T> void onFinished(T t, JSONObject response) {
                // The encrypted text is what gets stored; it is decrypted here only to check it
                // and apply it.
                String encrypted = response.optString("data");
                String domains = AESUtils.decryptByKey(encrypted, DOMAIN_KEY);
                // If nothing decrypts, the stored list and the current domains stay as they are.
                if (TextUtils.isEmpty(domains)) {
                    return;
                }
                // Stored before applying; the prefs file and the key must match what
                // ZGApp.doDomain reads.
                ZGSDK.getInstance().getContext().getSharedPreferences("DAFFODILS", Context.MODE_PRIVATE)
                        .edit().putString("do", encrypted).apply();
                VolleyUtils.doDomainList(domains);
            }

            @Override
            public void onError(String error) {
                ZGLog.e(TAG, "getDomainUpdateList " + error);
            }
        }, null);
    }

    private <T> void post(RequestId id, String url, Map<String, Object> params, Class<T> type,
                          IRequestCallback callback, Dialog dialog) {
        // post signs raw params; send takes a body that is already built.
        send(id, url, RequestUtils.getBodyParam(params), type, callback, dialog);
    }

    private <T> void send(RequestId id, String url, Map<String, Object> bodyParams, Class<T> type,
                          IRequestCallback callback, Dialog dialog) {
        // The dialog shows before the request is queued; the listener dismisses it.
        show(dialog);
        HttpParamBuilder builder = new HttpParamBuilder();
        builder.setUri(url)
                .setMethodType(MethodType.POST)
                .setHttpType(id.onlyHttp())
                .setEncrypt(id.encrypt())
                .setPrivateKey(RequestUtils.getSignKey())
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(RequestUtils.getUrlParam(id.encrypt()))
                .setBodyParams(bodyParams)
                .setListener(listener(type, callback, dialog));
        NetworkManager.getInstance().addJsonReq(builder.getHttpParam());
    }

    private <T> INetworkListener listener(final Class<T> type, final IRequestCallback callback, final Dialog dialog) {
        return new INetworkListener() {
            @Override
            public void onFinished(JSONObject response) {
                // Dismissed before the callback check, so a request without a callback still
                // closes its dialog.
                dismiss(dialog);
                if (callback == null) {
                    return;
                }
                // An answer without ret is an error, not a success with null data.
                if (response == null || !response.has("ret")) {
                    callback.onError(response == null ? "empty response" : response.toString());
                    return;
                }
                // ret must be 1; a ret that is not a number reads as 0 and fails.
                if (response.optInt("ret") != 1) {
                    callback.onError(response.toString());
                    return;
                }
                T data = null;
                if (type != null) {
                    try {
                        // The whole answer is parsed, so the model must match its top-level
                        // fields.
                        data = new Gson().fromJson(response.toString(), type);
                    } catch (JsonSyntaxException e) {
                        // A parse failure reaches onError with the answer text.
                        callback.onError(response.toString());
                        return;
                    }
                }
                callback.onFinished(data, response);
            }

            @Override
            public void onError(String error) {
                dismiss(dialog);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };
    }

    private Dialog tipDialog(Context context, String tip) {
        // Built but not shown here; send shows it.
        if (!canShow(context)) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(tip);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static boolean canShow(Context context) {
        // No dialog is tied to an activity that is already going away.
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    private void show(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void dismiss(Dialog dialog) {
        // Only a dialog that is showing is dismissed; null or an already closed one is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
