// Stands in for the WeChat share plugin ("WX_SHARE"), which ThirdSdkShare loads by name as
// com.lannoria.wxshare.ThirdPartySdk. WeChat can't be had here, so nothing is sent anywhere: a
// share is answered at once as shared, for the request's transaction, through ThirdSdkShare's
// result, as the share code expects. It lives in 001_com because it is built on the SDK's classes.
package com.lannoria.wxshare;

import android.content.Context;

import com.lannoria.plugin.model.share.ZGShareInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.IShare;
import com.lannoria.plugin.sdk.ThirdSdkShare;

import org.json.JSONObject;

/**
 * Every share reports success at once, on the calling thread, through ThirdSdkShare with the
 * request's transaction; the callback argument is not called.
 */
public class ThirdPartySdk implements IShare {

    private static ThirdPartySdk sInstance;

    private final String mChat;
    private final String mTimeline;

    protected ThirdPartySdk(String chat, String timeline) {
        mChat = chat;
        mTimeline = timeline;
    }

    public static synchronized ThirdPartySdk getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk("微信好友", "微信朋友圈");
        }
        return sInstance;
    }

    @Override
    public void init(Context context, JSONObject sdkInitInfo) {
    }

    /**
     * Scene 1 is the chat, any other scene the timeline.
     */
    @Override
    public void share(Context context, ZGShareInfo shareInfo, IPluginCallback callback) {
        // Scene 1 picks the first label given to the constructor; 0, 2 or any other scene picks
        // the second.
        String target = shareInfo.getScene() == 1 ? mChat : mTimeline;
        new ThirdSdkShare().shareResult(1, "已分享到" + target, shareInfo.getTransaction());
    }
}
