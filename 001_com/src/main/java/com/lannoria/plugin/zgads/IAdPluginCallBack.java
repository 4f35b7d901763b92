package com.lannoria.plugin.zgads;

import org.json.JSONObject;

public interface IAdPluginCallBack {
    /**
     * One result per call: a state, its message and any extra params.
     */
    void onFinish(int state, String msg, JSONObject param);
}
