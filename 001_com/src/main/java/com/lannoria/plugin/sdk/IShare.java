package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.plugin.model.share.ZGShareInfo;

import org.json.JSONObject;

/**
 * A share channel: set up once with the channel's init info, then asked to share; the outcome goes to the callback.
 */
public interface IShare {

    /**
     * init reports nothing; share is the only call here with an outcome.
     */
    void init(Context context, JSONObject sdkInitInfo);

    void share(Context context, ZGShareInfo shareInfo, IPluginCallback callback);
}
