/*
 * Runs the resend countdown on a button. On each tick it disables the button, shows the seconds
 * left with the leading digits in red, and saves the remaining milliseconds in a map that the
 * caller passes in, keyed by the button's tag. onFinish removes that entry and restores the
 * button's text, clickability and background. Because the map is shared, another timer or screen
 * using the same tag can read the value saved there.
 */
package com.lannoria.sdk.common;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lannoria.sdk.R;

import java.util.HashMap;

public class VerCodeCountdown extends CountDownTimer{

    private HashMap<Integer, Long> remainingMillis = new HashMap<>();
    private TextView button;

    public VerCodeCountdown(final TextView button,HashMap remainingMillis, long millisInFuture, long countDownInterval) {
        super(millisInFuture,countDownInterval);
        this.remainingMillis = remainingMillis;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The lookup uses the tag object itself, while put stores an Integer key, so a saved value
        // is found only when the tag is an Integer; it is the value from the previous tick.
        if(remainingMillis.containsKey(button.getTag())){
            button.setClickable(false);
            button.setText(remainingMillis.get(button.getTag())/1000 + "秒后可重新发送");
            button.setBackgroundResource(R.drawable.bg_count_timer_btn_press);
        }else{
            button.setClickable(false);
            button.setText(millisUntilFinished/1000 + "秒后可重新发送");
            button.setBackgroundResource(R.drawable.bg_count_timer_btn_press);
        }
        // The tag's string must parse as an integer, otherwise Integer.valueOf throws
        // NumberFormatException.
        remainingMillis.put(Integer.valueOf(String.valueOf(button.getTag())),millisUntilFinished);
        //对特定文字进行变色
        SpannableString spannableString = new SpannableString(button.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // Colours one leading character below 9 seconds and two otherwise, for example "5" in a
        // 5-second text and "45" in a 45-second text.
        if(millisUntilFinished/1000 < 9) {
            spannableString.setSpan(foregroundColorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else
            spannableString.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        button.setText(spannableString);
    }

    @Override
    public void onFinish() {
        if(button != null)
            remainingMillis.remove(button.getTag());
        //reset the button
        button.setText("重新获取验证码");
        button.setClickable(true);
        button.setBackgroundResource(R.drawable.bg_count_timer_btn_normal);
    }


}
