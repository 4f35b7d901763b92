// Part of the stand-in ad network plugin "ZGTEST" (see AdSdk).
package com.lannoria.zgtest;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannoria.plugin.zgads.AdCustomView;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.IAdPluginCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A full-screen placeholder ad over the activity that counts its seconds down on its button and
 * ends by itself at 0, or earlier when the button is tapped.
 */
class CountdownAd {

    /**
     * Called at most once per ad: true when the countdown ran out, false when the button ended it.
     */
    interface Listener {
        void onEnd(boolean completed);
    }

    private final AdCustomView mCustomView = new AdCustomView();
    private TextView mButton;
    private String mWord;
    private int mSecondsLeft;
    /**
     * Set by the first end, so a later tap or a pending tick changes nothing.
     */
    private boolean mEnded;
    private Listener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Worked run for 5 seconds: the button reads 5 at show, the ticks a second apart show
            // 4, 3, 2, 1, and the fifth tick reaches 0 and ends it about 5 s in. A seconds value
            // of 0 or less ends on the first tick.
            mSecondsLeft--;
            if (mSecondsLeft <= 0) {
                end(true);
            } else {
                mButton.setText(mWord + " " + mSecondsLeft);
                AdUtils.runOnMainThread(this, 1000);
            }
        }
    };

    /**
     * Shows a countdown ad that reports to callBack: 1 when it shows, then 3 when it has run out
     * or 2 when its button skipped it.
     */
    static void play(Activity activity, String label, int color, int seconds, final String name,
                     final IAdPluginCallBack callBack) {
        new CountdownAd().show(activity, label, color, "跳过", seconds, new Listener() {
            @Override
            public void onEnd(boolean completed) {
                if (completed) {
                    callBack.onFinish(3, name + " finished", null);
                } else {
                    callBack.onFinish(2, name + " skipped", null);
                }
            }
        });
        // Reported right after the panel is added; 2 or 3 can only come from a later tap or tick.
        callBack.onFinish(1, name + " show", null);
    }

    void show(Activity activity, String label, int color, String word, int seconds, Listener listener) {
        mWord = word;
        mSecondsLeft = seconds;
        mListener = listener;

        FrameLayout panel = new FrameLayout(activity);
        panel.setBackgroundColor(color);
        // Clickable so taps on the panel are consumed and do not reach the views under it.
        panel.setClickable(true);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(22);
        text.setGravity(Gravity.CENTER);
        panel.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mButton = new TextView(activity);
        mButton.setText(mWord + " " + mSecondsLeft);
        mButton.setTextColor(Color.WHITE);
        mButton.setTextSize(15);
        mButton.setBackgroundColor(0x99000000);
        int padding = AdUtils.dip2px(activity, 8);
        mButton.setPadding(padding * 2, padding, padding * 2, padding);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(false);
            }
        });
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        buttonParams.setMargins(0, AdUtils.dip2px(activity, 32), AdUtils.dip2px(activity, 16), 0);
        panel.addView(mButton, buttonParams);

        JSONObject rect = new JSONObject();
        try {
            // Full-screen rect: origin 0,0 with MATCH_PARENT both ways.
            rect.put("x", 0).put("y", 0)
                    .put("width", ViewGroup.LayoutParams.MATCH_PARENT)
                    .put("height", ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCustomView.addView(activity, panel, rect, true);
        // The first tick is a second after show, so the starting number stays up for a full
        // second.
        AdUtils.runOnMainThread(mTick, 1000);
    }

    private void end(boolean completed) {
        if (mEnded) {
            return;
        }
        mEnded = true;
        // The tick is cancelled before the view goes, so no pending tick updates a removed button.
        // The listener runs last, with the ad already gone.
        AdUtils.removeOnMainThread(mTick);
        mCustomView.removeView();
        mListener.onEnd(completed);
    }
}
