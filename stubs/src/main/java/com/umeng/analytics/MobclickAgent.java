// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent); see UMConfigure for why the served AAR cannot
// be used. Events are written to the log (tag MobclickAgent) instead of Umeng's servers; before UMConfigure.init
// they are dropped, as the SDK drops them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    private static PageMode sPageMode;

    public static void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        if (context == null || UMConfigure.getAppKey() == null) {
            Log.w("MobclickAgent", "event " + eventId + " dropped: Umeng not initialised");
            return;
        }
        Log.i("MobclickAgent", "event " + eventId + " " + map + " (pages " + sPageMode + ")");
    }
}
