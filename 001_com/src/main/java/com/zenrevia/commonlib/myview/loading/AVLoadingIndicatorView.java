package com.zenrevia.commonlib.myview.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc shown while something loads.
 */
public class AVLoadingIndicatorView extends View {

    private static final int STEP_DEGREES = 12;
    private static final long FRAME_MS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mStartAngle;
    private boolean mRunning;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            // 12 degrees every 16 ms is about 750 degrees a second, a little over two turns.
            mStartAngle = (mStartAngle + STEP_DEGREES) % 360;
            invalidate();
            // The flag is checked after each frame, so a hide between frames stops the loop.
            if (mRunning) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#FF3A7AF2"));
    }

    public void show() {
        setVisibility(VISIBLE);
        // The flag keeps a second show from starting a second loop, which would double the speed.
        if (!mRunning) {
            mRunning = true;
            post(mFrame);
        }
    }

    public void hide() {
        mRunning = false;
        // Removing the pending frame stops the loop at once rather than one frame later.
        removeCallbacks(mFrame);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        mRunning = false;
        // Detaching stops the loop, so frames are no longer posted for a view that is not shown.
        removeCallbacks(mFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side. The oval is inset by one stroke, so 100x100
        // gives stroke 10 and an oval from 10 to 90.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // 270 of 360 degrees are drawn, leaving a 90-degree gap that makes the turning visible.
        canvas.drawArc(mOval, mStartAngle, 270, false, mPaint);
    }
}
