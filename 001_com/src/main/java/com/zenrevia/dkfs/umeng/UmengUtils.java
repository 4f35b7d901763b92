/*
 * Sends an EventId to analytics with its id as a string key and its description under "msg", so
 * user_action_1003 becomes event "1003". Exceptions are only printed.
 */
package com.zenrevia.dkfs.umeng;

import com.umeng.analytics.MobclickAgent;
import com.lannoria.zgsdk.ZGSDK;

import java.util.HashMap;
import java.util.Map;

public class UmengUtils {
    public static void reportAction(EventId eventId) {
        try {
            Map<String, Object> event = new HashMap<>();
            event.put("msg", eventId.getMsg());
            MobclickAgent.onEventObject(ZGSDK.getInstance().getContext(), "" + eventId.getId(), event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
