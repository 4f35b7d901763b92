/*
 * Draws a fixed-size pill-shaped track, 40 dp wide and 140 dp tall, and traces a progress stroke
 * clockwise around its outline starting from the top centre. The constructor reads the styled
 * attributes, computes the cumulative segment lengths in buildProgressNum, then prepares the
 * paint. onMeasure builds the rectangles from that fixed size, and onDraw maps progress times the
 * full perimeter onto whichever segment it falls in. update stores a new fraction and asks for a
 * redraw.
 */
package com.zenrevia.commonlib.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenrevia.commonlib.utils.AndroidUtils;
import com.zenrevia.xyx.R;

public class OvalProgressBar extends View{

    /**
     * Field initialisers run after super(), so getContext() is usable here. This value is only a
     * default, which attribute index 3 can replace.
     */
    private int strokeWidth = AndroidUtils.dip2px(getContext(), 1.5f);
    private int normalColor = Color.parseColor("#33000000");
    private int progressColor = Color.parseColor("#E6FF00");
    private int textColor = normalColor;
    private float textSize = 20;
    private float progress = 0;
    private Paint.Style progress_style = Paint.Style.STROKE;
    private int height,width;

    private RectF rectF;
    private RectF rectF1;
    private RectF rectF2;

    private float allLength;
    private float length1;
    private float length2;
    private float length3;
    private float length4;
    private float length5;

    private Paint mPaint;

    public OvalProgressBar(Context context) {
        this(context,null);
    }

    public OvalProgressBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public OvalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.OvalProgressBar);
        textSize = typedArray.getDimension(0,textSize);
        textColor = typedArray.getColor(1,textColor);

        // Attributes are read by raw index from R.styleable.OvalProgressBar, and index 2 is not
        // read. The stroke width is taken as an integer number of pixels.
        strokeWidth = typedArray.getInteger(3, strokeWidth);
        normalColor = typedArray.getColor(4, normalColor);
        progressColor = typedArray.getColor(5, progressColor);
        progress = typedArray.getFloat(6, progress);
        int style_mode = typedArray.getInt(7, 0);
        progress_style = style_mode==0? Paint.Style.STROKE :Paint.Style.FILL;

        // The outline size comes only from these fixed dp values. Neither this code nor onMeasure
        // reads the layout size given to the view.
        height = AndroidUtils.dip2px(getContext(),140f);
        width =  AndroidUtils.dip2px(getContext(),40f);

        buildProgressNum();

        typedArray.recycle();

        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(normalColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(progress_style);
        mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // rectF is the whole pill. rectF1 is the top square holding the upper semicircle, and
        // rectF2 is the bottom square holding the lower one.
        rectF = new RectF(strokeWidth,strokeWidth,width,height);
        rectF1 = new RectF(strokeWidth,strokeWidth,width,width);
        rectF2 = new RectF(strokeWidth,height-width,width,height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(normalColor);
        canvas.drawRoundRect(rectF,width/2,width/2,mPaint);
        mPaint.setColor(progressColor);
        // Each branch draws the finished segments whole and grows the current one. Arc sweeps
        // convert length to degrees over a circumference of width times pi, so the quarter length
        // length1 gives exactly 90 degrees.
        float newLength = this.progress * allLength;
        // The segments run in this order: top-right quarter arc, right side downward, bottom
        // semicircle, left side upward, top-left quarter arc. A newLength at or past length5
        // matches no branch, so only the track is drawn.
        if(newLength < length1){
            canvas.drawArc(rectF1, 270, (float) (newLength/(width*3.1415926)) * 360 , progress_style==Paint.Style.FILL, mPaint);
        }else if(newLength < length2 && newLength >= length1){
            canvas.drawArc(rectF1, 270, 90 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(width,width/2,width,width/2 + (newLength-length1),mPaint);
        }else if(newLength < length3 && newLength >= length2){
            canvas.drawArc(rectF1, 270, 90 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(width,width/2,width,height - width/2,mPaint);
            canvas.drawArc(rectF2, 360, (float) ((newLength - length2)/(width*3.1415926)) * 360 , progress_style==Paint.Style.FILL, mPaint);
        }else if(newLength < length4 && newLength >= length3){

            canvas.drawArc(rectF1, 270, 90 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(width,width/2,width,height - width/2,mPaint);
            canvas.drawArc(rectF2, 360, 180 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(strokeWidth,height - width/2,strokeWidth,height - width/2-(newLength - length3),mPaint);
        }else if(newLength < length5 && newLength >= length4){
            canvas.drawArc(rectF1, 270, 90 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(width,width/2,width,height - width/2,mPaint);
            canvas.drawArc(rectF2, 360, 180 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(strokeWidth,height - width/2,strokeWidth,width/2,mPaint);
            canvas.drawArc(rectF1, 180, (float) ((newLength - length4)/(width*3.1415926)) * 360 , progress_style==Paint.Style.FILL, mPaint);
        }
    }

    private void buildProgressNum(){
        // The pill's perimeter is two straight sides of height minus width plus one full circle of
        // diameter width. At density 1 (width 40, height 140) that is 280 + 125.7 - 80 = 325.7.
        // The ends then run 31.4, 131.4, 194.2, 294.2 and 325.7, so length5 equals allLength.
        allLength = (float) (height * 2 + (width* 3.1415926) - width * 2);
        length1 = (float) (width/4f * 3.1415926 );
        length2 = height - width + length1;
        length3 = (float) (width/2f * 3.1415926) + length2;
        length4 = height - width + length3;
        length5 = (float) (width/4f * 3.1415926) + length4;
    }

    /**
     * progress is a fraction of the perimeter. postInvalidate lets this be called from a thread
     * other than the UI thread.
     */
    public void update(float progress){
        this.progress = progress;
        postInvalidate();
    }
}
