package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.platform.pay.ZGPayObject;

import org.json.JSONObject;

/**
 * The calls the SDK makes on a channel SDK.
 */
public interface IPlugin {
    void init(Context context, IPluginCallback callback, JSONObject sdkInitInfo);

    void login(Context context, IPluginCallback callback, JSONObject sdkLoginInfo);

    void bind(Context context, IPluginCallback callback, JSONObject sdkBindInfo);

    int checkBindState(Context context, IPluginCallback callback, JSONObject sdkBindInfo);

    void logout(Context context, IPluginCallback callback);

    void switchAccount(Context context, IPluginCallback callback);

    /**
     * As ZGPay passes them, payInfo holds the game's order, while sdkPayInfo and paymentId come
     * from the server's pay-type answer.
     */
    void pay(Context context, IPluginCallback callback, JSONObject sdkPayInfo, String paymentId, ZGPayObject payInfo);

    boolean exit(Context context, boolean showUi);
}
