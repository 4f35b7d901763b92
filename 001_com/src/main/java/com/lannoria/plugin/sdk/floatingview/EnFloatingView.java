/*
 * Floating view that inflates its layout and keeps four icons animated. Two flash icons share one
 * flash animation loaded from resources, and two game icons share one small swing rotation. Each
 * time a swing ends, the end listener waits three seconds and starts it again on both icons, so
 * the swing repeats with a pause between runs. attach restarts both animations, and dealClickEvent
 * passes clicks to FloatingMagnetView.
 */
package com.lannoria.plugin.sdk.floatingview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lannoria.zgsdk.R;

public class EnFloatingView extends FloatingMagnetView {

    private final ImageView mFlashIcon1;
    private final ImageView mFlashIcon2;
    private final ImageView mFloatGame1;
    private final ImageView mFloatGame2;
    /**
     * One Animation instance drives both flash icons, and rotateAnimation likewise drives both
     * game icons, so a change to either object affects both views.
     */
    private Animation flashAnimation;
    private Animation rotateAnimation;

    public EnFloatingView(@NonNull Context context) {
        super(context, null);
        inflate(context, R.layout.zg_floating_view, this);

        mFlashIcon1 = (ImageView) findViewById(R.id.flash_icon1);
        mFlashIcon2 = (ImageView) findViewById(R.id.flash_icon2);
        mFloatGame1 = (ImageView) findViewById(R.id.fl_icon_game1);
        mFloatGame2 = (ImageView) findViewById(R.id.fl_icon_game2);
        //动画
        flashAnimation = AnimationUtils.loadAnimation(context, R.anim.zg_float_flash_animation);
        mFlashIcon1.startAnimation(flashAnimation);
        mFlashIcon2.startAnimation(flashAnimation);

        //摆动动画,重复一次
        rotateAnimation = new RotateAnimation(0f, 3f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // CycleInterpolator(1) runs one sine cycle per pass, so the angle goes from 0 to 3
        // degrees, back through 0 to -3 and returns to 0 around the icon centre; with repeat count
        // 1 and 500 ms, the swing plays twice and lasts one second.
        rotateAnimation.setInterpolator(new CycleInterpolator(1));
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setDuration(500);
        mFloatGame1.startAnimation(rotateAnimation);
        mFloatGame2.startAnimation(rotateAnimation);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Waiting 3000 ms after the end and then restarting on both icons turns the
                // two-pass swing into a loop: one second of swing, then three seconds still.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mFloatGame1 != null && mFloatGame2 != null) {
                            mFloatGame1.startAnimation(rotateAnimation);
                            mFloatGame2.startAnimation(rotateAnimation);
                        }

                    }
                }, 3000);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void dealClickEvent() {
        super.dealClickEvent();
    }

    public void setIconImage(@DrawableRes int resource) {
    }

    /**
     * Restarts both animations from their beginning; when the restarted swing ends, the listener
     * again schedules its delayed restart.
     */
    public void attach(Activity activity) {
        if (flashAnimation != null && mFlashIcon1 != null && mFlashIcon2 != null) {
            mFlashIcon1.startAnimation(flashAnimation);
            mFlashIcon2.startAnimation(flashAnimation);
        }
        if (rotateAnimation!=null&&mFloatGame1!=null&&mFloatGame2!=null){
            mFloatGame1.startAnimation(rotateAnimation);
            mFloatGame2.startAnimation(rotateAnimation);
        }

    }
}
