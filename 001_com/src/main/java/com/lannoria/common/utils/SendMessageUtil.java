package com.lannoria.common.utils;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.report.ReportManager;
import com.melrevo.annotation.Keep;

import java.util.List;

/**
 * @desc : 6.0以下调用默认 SmsManager，6.0及以上按第一个活动订阅获取 SmsManager 发送
 */
@Keep
public class SendMessageUtil {

    /**
     * 判断 Android系统版本，发送短信
     */
    public static void checkVersionAndSendSms(Context context, String number, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // On 23 and up the SMS goes out via the first active subscription; below that, via the
        // default manager. Each path reports its own event code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0以上调用
            sendSms(context, number, text, sentIntent, deliveryIntent);
            ReportManager.getInstance().eventReport(8,
                    ReportConstant.SMS_SEND_SDK_INT_VERSION_GREAT_THAN_OR_EQUAL_23, "6.0以下手机直接调用直接调用系统的发送短信");
        } else {
            // 6.0以下调用
            SmsManager.getDefault().sendTextMessage(number, null, text, sentIntent, deliveryIntent);
            ReportManager.getInstance().eventReport(8,
                    ReportConstant.SMS_SEND_SDK_INT_VERSION_LESS_THAN_23, "6.0以上手机使用新方法");
        }
    }

    @SuppressLint("NewApi")
    public static void sendSms(Context context, String number, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // 获取subscriptionManager实例对象
        SubscriptionManager sManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // 获取subscriptionInfoList
        List<SubscriptionInfo> infoList = sManager.getActiveSubscriptionInfoList();
        // With no active subscription nothing is sent, so neither PendingIntent fires.
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        // Only the first listed subscription is used, even on multi-SIM devices.
        SubscriptionInfo sInfo = infoList.get(0);
        if (sInfo != null) {
            // 获取subscriptionId
            int subId = sInfo.getSubscriptionId();
            // 根据subscriptionId获取smsManager
            SmsManager manager = SmsManager.getSmsManagerForSubscriptionId(subId);
            // 拿着manager发送短信
            manager.sendTextMessage(number, null, text, sentIntent, deliveryIntent);
        }
    }
}
