/*
 * Shows text messages as toasts, reusing one Toast for plain messages and another for messages set
 * at a bottom offset. The resource-id overloads resolve the string and pass it to the text
 * overloads. Those skip null or empty text and build or update the shared toast inside a Runnable
 * given to AndroidUtils.runOnMainThread.
 */
package com.melrevo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.melrevo.utils.AndroidUtils;

public class XToast {
    /**
     * Created on first use with that call's context and duration. Later calls only change its
     * text, so their duration is not applied.
     */
    public static Toast sToast;
    public static Toast sToastPx;

    public static void showToast(final Context context, final int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final int resId, final int duration) {
        try {
            showToast(context, context.getString(resId), duration);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showToast(final Context context, final int resId, final int duration, final int px) {
        try {
            showToast(context, context.getString(resId), duration, px);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showToast(final Context context, final String text, final int duration) {
        if(!TextUtils.isEmpty(text)){
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (sToast == null) {
                        sToast = Toast.makeText(context, text, duration);
                    } else {
                        sToast.setText(text);
                    }
                    sToast.show();
                }
            });
        }
    }

    public static void showToast(final Context context, final String text, final int duration, final int px) {
        if(!TextUtils.isEmpty(text)){
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (sToastPx == null) {
                        sToastPx = Toast.makeText(context, text, duration);
                        // The px offset is set only when this toast is first created; later px
                        // values are ignored.
                        sToastPx.setGravity(Gravity.BOTTOM, 0, px);
                    } else {
                        sToastPx.setText(text);
                    }
                    sToastPx.show();
                }
            });
        }

    }
}
