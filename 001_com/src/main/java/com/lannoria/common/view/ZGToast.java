/*
 * Shows short messages in two ways: standard Android toasts, reused through two static Toast
 * instances, and a banner view added directly to the WindowManager at the top of the screen. The
 * banner path inflates a layout picked by orientation and attaches it on the main thread. It then
 * fills it through showText, which chooses between a plain TextView and an auto-scrolling view fed
 * by split, slides it in, and schedules its removal after six seconds. The static field
 * customToastView is the shared state that ties showing and the three dismiss paths together. Each
 * show first removes the previous banner, and each dismiss detaches whatever the field holds and
 * clears it.
 */
package com.lannoria.common.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.common.view.widget.AutoScrollTextView;
import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.annotation.Keep;
import com.melrevo.utils.AndroidUtils;

import java.util.ArrayList;

@Keep
public class ZGToast {

    /**
     * Single shared toast for the default-position overloads. It is created on first use with that
     * call's duration; after that only its text is replaced, so repeated calls update one toast
     * instead of queuing several, and later duration arguments have no effect.
     */
    public static Toast mToast;
    /**
     * Same reuse pattern as mToast for the bottom-offset variant; its gravity is set only once,
     * when it is created.
     */
    public static Toast mToastPx;
    /**
     * The banner currently attached to the WindowManager, or null. Both show methods set it and
     * the dismiss methods clear it. The timer in each show method compares it with its own view to
     * tell whether its tip is still the current one.
     */
    static View customToastView;

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_LONG);
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * Placement comes from the three-argument overload, which anchors the toast to the bottom edge
     * and raises it by the cy_standard_80dp dimension.
     */
    public static void showToastCustomPx(String text, int customPx) {
        showToast(text, Toast.LENGTH_LONG, customPx);
    }

    public static void showToast(int resId, final int duration) {

        try {
            // getString throws Resources.NotFoundException for an unknown id. The exception is
            // caught below, so nothing is shown and the call does not fail.
            final String text = ZGSDK.getInstance().getContext().getString(resId);
            showToast(text, duration);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showToast(final String text, final int duration) {
        // Null or empty text is dropped before any toast is created or touched.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Toast creation and show are moved onto the main thread, so callers may be on any thread.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(ZGSDK.getInstance().getContext(), text, duration);
                } else {
                    mToast.setText(text);
                }
                mToast.show();
            }
        });
    }

    public static void showToast(final String text, final int duration, final int customPx) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mToastPx == null) {
                    mToastPx = Toast.makeText(ZGSDK.getInstance().getContext(), text, duration);
                    // The offset is measured upward from the bottom edge; getDimension returns
                    // pixels as a float, truncated here to int.
                    mToastPx.setGravity(Gravity.BOTTOM, 0, (int) (ZGSDK.getInstance().getContext().getResources().getDimension(R.dimen.cy_standard_80dp)));
                } else {
                    mToastPx.setText(text);
                }
                mToastPx.show();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showCustomToast(final Context context, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Removes any banner still showing, so customToastView tracks only one banner at a time.
        dismiss(context);
        int resource = R.layout.cy_layout_pay_tips;
        // Portrait has its own layout, and showText later applies the shorter portrait line limit
        // to match it.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            resource = R.layout.cy_layout_pay_tips_portrait;
        }
        // Inflated on the calling thread, but set and attached on the main thread, after the
        // dismiss above has removed the tip before it.
        final View view = LayoutInflater.from(context).inflate(resource, null);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Not focusable and not touch-modal: key input stays with the app window and touches
        // outside the banner reach the windows below. Taps on the banner itself still reach its
        // click listener.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full-width strip pinned to the top edge; the translucent format lets the layout's
        // transparent areas show through.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.format = PixelFormat.TRANSLUCENT;
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    customToastView = view;
                    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    manager.addView(customToastView, params);
                    boolean portrait = false;
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        portrait = true;
                    }
                    // Must come after the view is stored in customToastView, because showText
                    // finds its child views through that field.
                    showText(text, portrait);
                    customToastView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss(context);
                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Slides the banner down from 700 pixels above its resting position over
                        // 600 ms.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(customToastView, "translationY", -700, 0);
                        animator.setDuration(600);
                        animator.start();
                    }
                    // Auto-dismiss after 6 seconds, unless a tap or a newer tip took this one away.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The check compares the field with the view captured for this tip. If
                            // the field now holds another banner or null, this timer must not
                            // remove anything.
                            if (customToastView == view) {
                                // This also clears the handler's pending messages; a new handler
                                // is created for each tip, so only this tip's timer is affected.
                                dismiss(context, handler);
                            }
                        }
                    }, 6000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showCustomSystemToast(final Context context, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        dismiss(context);
        int resource = R.layout.cy_layout_pay_tips;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            resource = R.layout.cy_layout_pay_tips_portrait;
        }
        final View view = LayoutInflater.from(context).inflate(resource, null);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.format = PixelFormat.TRANSLUCENT;
        // The system alert type, attached through the application context, is not tied to an
        // activity window. On Android this type needs the overlay permission; without it, addView
        // throws and the catch below only logs the error.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    customToastView = view;
                    WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    manager.addView(customToastView, params);
                    boolean portrait = false;
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        portrait = true;
                    }
                    showText(text, portrait);
                    customToastView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss(context);
                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(customToastView, "translationY", -700, 0);
                        animator.setDuration(600);
                        animator.start();
                    }
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (customToastView == view) {
                                dismiss(context, handler);
                            }
                        }
                    }, 6000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void dismissCustomToast(final Context context) {
        // With no banner tracked, nothing is animated or posted.
        if (customToastView != null) {
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Reverse of the show animation: the banner slides up 700 pixels over 600
                        // ms.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(customToastView, "translationY", 0, -700);
                        animator.setDuration(600);
                        animator.start();
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Removal waits for the end of the slide-out, so the view stays
                                // attached while it animates.
                                dismiss(context);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    } else {
                        dismiss(context);
                    }
                }
            });
        }
    }

    /**
     * Removes the banner on the calling thread, unlike dismiss(Context), which posts to the main
     * thread. The auto-dismiss timer calls this from a handler on the main looper.
     */
    public static void dismiss(Context context, Handler handler) {
        try {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (customToastView != null) {
            try {
                // The auto-scroll view is stopped before the banner is detached. A layout without
                // astv_tips gives null here, and that step is skipped.
                AutoScrollTextView autoView = (AutoScrollTextView) customToastView.findViewById(R.id.astv_tips);
                if (autoView != null) {
                    autoView.stopAutoScroll();
                }
                customToastView.setVisibility(View.GONE);
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // If removeView throws, the exception is logged and customToastView keeps its
                // value, so a later dismiss tries again.
                manager.removeView(customToastView);
                customToastView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callable from any thread: the check and the removal both run inside the posted runnable.
     * Pending auto-dismiss timers stay queued, but their identity check keeps them from acting
     * once the field has changed.
     */
    public static void dismiss(final Context context) {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (customToastView != null) {
                    try {
                        AutoScrollTextView autoView = (AutoScrollTextView) customToastView.findViewById(R.id.astv_tips);
                        if (autoView != null) {
                            autoView.stopAutoScroll();
                        }
                        customToastView.setVisibility(View.GONE);
                        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        manager.removeView(customToastView);
                        customToastView = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static void showText(String text, boolean portrait) {
        // Line limits are 20 characters in landscape and 13 in portrait. Longer text goes to the
        // auto-scrolling view in chunks; for example, 30 characters in portrait become chunks of
        // 13, 13 and 4. Text at or under the limit goes to the plain TextView, and only the chosen
        // view is made visible.
        int textLength = 20;
        if (portrait) {
            textLength = 13;
        }
        if (text.length() > textLength) {
            AutoScrollTextView astv = (AutoScrollTextView) customToastView.findViewById(R.id.astv_tips);
            astv.setVisibility(View.VISIBLE);
            astv.setTextList(split(text, textLength));
            astv.startAutoScroll();
        } else {
            TextView tv = (TextView) customToastView.findViewById(R.id.tv_tips);
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * Cuts the string into full chunks of `length` characters, then adds one shorter tail if
     * anything remains. For 30 characters and length 20, count is 1, giving [0,20) and then the
     * tail [20,30). An empty string yields an empty list. A zero length throws
     * ArithmeticException, which is caught, and the list built so far is returned.
     */
    private static ArrayList<String> split(String string, int length) {
        ArrayList<String> splitList = new ArrayList<String>();
        try {
            int count = string.length() / length;
            for (int i = 0; i < count; i++) {
                splitList.add(string.substring(i * length, (i + 1) * length));
            }
            if (string.length() % length > 0) {
                splitList.add(string.substring((string.length() / length) * length, string.length()));
            }
        } catch (Exception e) {
            return splitList;
        }
        return splitList;
    }
}
