/*
 * Draws its text twice in each onDraw, first as a rounded outline in the stroke colour and then
 * filled with a vertical linear gradient, both centred horizontally on the baseline. Colours,
 * stroke width and gradient length come from the StrokeGradientTextView style attributes.
 * updateGradient turns them into pixels and a shader and hands them to setupPaints, which
 * configures both paints and copies the current text size into them. Because onDraw draws only
 * with these paints, setupPaints has to run again after the text size changes.
 */
package com.lannoria.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lannoria.zgsdk.R;
import com.melrevo.utils.DeviceUtils;

/**
 * 自定义的textview,同时支持描边与渐变
 */
public class StrokeGradientTextView extends TextView {

    /**
     * The outline paint; its stroke width also pads the view width when the view has not yet been
     * measured.
     */
    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();

    /**
     * A stroke colour of 0 (fully transparent) skips the outline pass in onDraw.
     */
    private int mStrokeColor;
    private int mStartColor;
    /**
     * A centre colour of 0 means a two-stop gradient from start to end.
     */
    private int mCenterColor;
    private int mEndColor;
    /**
     * Stroke width and gradient length are read in dp and converted to px in updateGradient.
     */
    private float mStrokeWidth;
    private int mGradient;

    /**
     * In the layout editor no attributes are read, so the paints keep their defaults.
     */
    public StrokeGradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!this.isInEditMode()) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                    .StrokeGradientTextView, defStyle, 0);
            mStrokeColor = attributes.getColor(R.styleable.StrokeGradientTextView_gtv_stroke_color, 0);
            mStartColor = attributes.getColor(R.styleable.StrokeGradientTextView_gtv_start_color, 0);
            mCenterColor = attributes.getColor(R.styleable.StrokeGradientTextView_gtv_center_color, 0);
            mEndColor = attributes.getColor(R.styleable.StrokeGradientTextView_gtv_end_color, 0);
            mStrokeWidth = attributes.getFloat(R.styleable.StrokeGradientTextView_gtv_stroke_width, 0);
            mGradient = attributes.getInteger(R.styleable.StrokeGradientTextView_gtv_gradient, 0);
            updateGradient();
            attributes.recycle();
        }
    }

    public StrokeGradientTextView(Context context, AttributeSet attrs) {
        // Takes its defaults from the theme's strokeGradientTextViewStyle attribute.
        this(context, attrs, R.attr.strokeGradientTextViewStyle);
    }

    /**
     * The shadow is set on the outline paint only, so it shows only when a stroke colour is set.
     * color is any string Color.parseColor accepts, and an unparsable one throws.
     */
    public void setShadow(float radius, float dx, float dy, String color) {
        strokePaint.setShadowLayer(radius, dx, dy, Color.parseColor(color));
    }

    public void setupPaints(int strokeColor, float strokeWidth, Shader fillShader) {

        // stroke設置
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFakeBoldText(true);

        // fill設置
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setShader(fillShader);
        fillPaint.setFakeBoldText(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // 文字尺寸適用新的字元尺寸
        float textSize = getTextSize();
        strokePaint.setTextSize(textSize);
        fillPaint.setTextSize(textSize);
    }

    /**
     * Example: with mGradient 20, a red start, no centre and a blue end, the fill runs from red at
     * y=0 (the view's top edge) to blue 20dp below it, and CLAMP keeps everything lower blue.
     */
    public void updateGradient() {
        float strokeWidth = DeviceUtils.dip2px(getContext(), mStrokeWidth);
        float gradientPoint = DeviceUtils.dip2px(getContext(), mGradient);
        int[] gradientColors = null;
        if (mCenterColor == 0) {
            gradientColors = new int[]{mStartColor, mEndColor};
        } else {
            gradientColors = new int[]{mStartColor, mCenterColor, mEndColor};
        }
        LinearGradient linearGradient = new LinearGradient(0.f, 0.f, 0.f, gradientPoint,
                gradientColors, null, Shader.TileMode.CLAMP);
        setupPaints(mStrokeColor, strokeWidth, linearGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final String text = getText().toString();
        // An unmeasured view is measured with unspecified specs and widened by twice the stroke
        // width so the outline fits on both sides.
        if (getMeasuredWidth() == 0) {
            measure(0, 0);
            setWidth((int) (getMeasuredWidth() + (strokePaint.getStrokeWidth() * 2)));
        }

        float viewWidth = getMeasuredWidth();
        float baseline = getBaseline();

        // Centres the text using the outline paint's width; for example, a 200px view and 120px of
        // text give textX 40.
        float textX = (viewWidth - strokePaint.measureText(text)) / 2;

        // The outline is drawn first, so the fill covers the inner half of the stroke and leaves
        // only the outer edge visible.
        if (mStrokeColor != 0) canvas.drawText(text, textX, baseline, strokePaint);
        canvas.drawText(text, textX, baseline, fillPaint);
    }
}
