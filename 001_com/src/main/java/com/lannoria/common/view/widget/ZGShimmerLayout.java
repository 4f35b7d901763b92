package com.lannoria.common.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container whose content a light band sweeps across, from the left edge to the right and again,
 * from the time it is attached until stopShimmerAnimation.
 */
public class ZGShimmerLayout extends FrameLayout {

    private static final long SWEEP_DURATION = 1500;

    private final Paint mPaint = new Paint();
    private ValueAnimator mAnimator;
    private float mOffset;

    public ZGShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach creates and starts the sweep. After a detach has cancelled it, a
        // later attach finds the animator and does not start it again.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(SWEEP_DURATION);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mOffset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    public void stopShimmerAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mOffset = 0f;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn while stopped or unmeasured, so the invalidate in stopShimmerAnimation
        // clears the band.
        if (mAnimator == null || !mAnimator.isRunning() || getWidth() == 0) {
            return;
        }
        // With width 300 the band is 100 and left runs from -100 to 300, so the band enters and
        // leaves fully off-screen.
        float band = getWidth() / 3f;
        float left = -band + (getWidth() + band) * mOffset;
        // Alpha rises from transparent to 0x66 and back across the band, so the band is brightest
        // in its middle.
        mPaint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        // Drawn after the children so that it lies on top of them.
        canvas.drawRect(left, 0, left + band, getHeight(), mPaint);
    }
}
