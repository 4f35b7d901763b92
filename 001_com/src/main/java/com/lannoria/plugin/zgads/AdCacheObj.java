package com.lannoria.plugin.zgads;

import org.json.JSONObject;

/**
 * What AdObjManager keeps for a placement on screen: the caller's callback, its display params
 * and the view the plugin put up for it.
 */
public class AdCacheObj {
    private IAdPluginCallBack mCallBack;
    private JSONObject mParam;
    private long mCreateTime;
    /**
     * Null until setCustomView is called; a placement with no view keeps it null.
     */
    private AdCustomView mCustomView;

    public AdCacheObj(IAdPluginCallBack callBack, JSONObject param) {
        // Create time is 0 when none is given.
        this(callBack, param, 0);
    }

    public AdCacheObj(IAdPluginCallBack callBack, JSONObject param, long createTime) {
        mCallBack = callBack;
        mParam = param;
        mCreateTime = createTime;
    }

    public IAdPluginCallBack getCallBack() {
        return mCallBack;
    }

    public AdCustomView getCustomView() {
        return mCustomView;
    }

    public void setCustomView(AdCustomView customView) {
        mCustomView = customView;
    }
}
