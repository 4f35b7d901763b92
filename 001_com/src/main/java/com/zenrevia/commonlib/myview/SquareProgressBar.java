/*
 * Traces a progress stroke clockwise around a rounded rectangle that fills the measured view,
 * starting at the top-right corner. The constructor reads styled attributes and builds the paint.
 * onMeasure derives the track size and the four corner squares from the measure specs, and onDraw
 * needs these before it runs. onDraw turns progress times a computed path length into a distance,
 * then picks one of four branches by comparing that distance with running totals of the sides and
 * corners. update stores a new fraction and requests a redraw.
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

public class SquareProgressBar extends View {

    /**
     * The default is in pixels for a 2 dp stroke. Attribute index 3 can replace it with a raw
     * integer.
     */
    private int strokeWidth = AndroidUtils.dip2px(getContext(), 2);
    //动画背景色
    private int normalColor = Color.parseColor("#33000000");
    //动画进度条颜色
    private int progressColor = Color.parseColor("#E6FF00");
    private int textColor = normalColor;
    private float textSize = 20;
    //动画进度
    private float progress = 0;
    //动画样式
    private Paint.Style progress_style = Paint.Style.STROKE;
    private int height;
    private int width;
    /**
     * The corner radius is in raw pixels, not dp, so the corners look smaller on denser screens.
     */
    private int circleRadius = 15;
    /**
     * An approximation of pi, used for the corner arc lengths.
     */
    private float circleP = 3.1415925f;
    private RectF rectF;
    private RectF circleRectF1;
    private RectF circleRectF2;
    private RectF circleRectF3;
    private RectF circleRectF4;

    private Paint mPaint;

    public SquareProgressBar(Context context) {
        this(context,null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SquareProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reuses the OvalProgressBar attribute set with the same indices. Index 4 is not read
        // here, so normalColor keeps its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.OvalProgressBar);
        textSize = typedArray.getDimension(0,textSize);
        textColor = typedArray.getColor(1,textColor);

        strokeWidth = typedArray.getInteger(3, strokeWidth);
        progressColor = typedArray.getColor(5, progressColor);
        progress = typedArray.getFloat(6, progress);
        int style_mode = typedArray.getInt(7, 0);
        progress_style = style_mode==0? Paint.Style.STROKE :Paint.Style.FILL;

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
        // Subtracting the stroke width keeps the right and bottom edges of the stroke inside the
        // view. The left and top lines sit at strokeWidth / 2 for the same reason.
        height = MeasureSpec.getSize(heightMeasureSpec)-strokeWidth;
        width =  MeasureSpec.getSize(widthMeasureSpec)-strokeWidth;
        rectF = new RectF(strokeWidth,strokeWidth,width,height);
        // Each corner box is a square of 2 * circleRadius: 1 is bottom-right, 2 bottom-left, 3
        // top-left and 4 top-right. The path visits them in the order 4, 1, 2, 3.
        circleRectF1 = new RectF(width-circleRadius*2,height-circleRadius*2,width,height);
        circleRectF2 = new RectF(strokeWidth/2f,height-circleRadius*2,circleRadius*2,height);
        circleRectF3 = new RectF(strokeWidth/2f,strokeWidth/2f,circleRadius*2,circleRadius*2);
        circleRectF4 = new RectF(width-circleRadius*2,strokeWidth/2f,width,circleRadius*2);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(progressColor);
        //进度对应的路径长度
        float allLength = (float)((height+width)*2 - circleRadius*8 + circleRadius*2*circleP -circleRadius*circleP*0.5);
        float newLength = this.progress * allLength;

        // For a 196 x 196 px track, the branch ends are 166, 379.1, 568.7 and 734.7. Corners are
        // drawn whole once their branch starts; only the straight sides grow.
        if(newLength < height-circleRadius*2){
            canvas.drawArc(circleRectF4, 270, 90 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(width,circleRadius,width,newLength+circleRadius,mPaint);
        }else if(newLength < height+width-circleRadius*4 + circleRadius*circleP && newLength >= height-circleRadius*2){
            canvas.drawArc(circleRectF4, 270, 90 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(width,circleRadius,width,height - circleRadius,mPaint);
            canvas.drawArc(circleRectF1, 0, 90 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(width-circleRadius,height,width-(newLength-height)-circleRadius,height,mPaint);
        }else if(newLength < height*2 + width-circleRadius*6 + circleRadius*circleP*1.5 && newLength >= width+height-circleRadius*4 + circleRadius*circleP){
            canvas.drawArc(circleRectF4, 270, 90 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(width,circleRadius,width,height - circleRadius,mPaint);
            canvas.drawArc(circleRectF1, 0, 90 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(width-circleRadius,height,circleRadius,height,mPaint);
            canvas.drawArc(circleRectF2, 90, 90 , progress_style==Paint.Style.FILL, mPaint);
            canvas.drawLine(strokeWidth/2f,height - circleRadius,strokeWidth/2f,height-(newLength-width-height)-circleRadius,mPaint);
        }else if(newLength < allLength && newLength >= height*2 + width-circleRadius*6 + circleRadius*circleP*1.5) {
            canvas.drawArc(circleRectF4, 270, 90, progress_style == Paint.Style.FILL, mPaint);
            canvas.drawLine(width, circleRadius, width, height - circleRadius, mPaint);
            canvas.drawArc(circleRectF1, 0, 90, progress_style == Paint.Style.FILL, mPaint);
            canvas.drawLine(width - circleRadius, height, circleRadius, height, mPaint);
            canvas.drawArc(circleRectF2, 90, 90, progress_style == Paint.Style.FILL, mPaint);
            canvas.drawLine(strokeWidth / 2f, height - circleRadius, strokeWidth / 2f, circleRadius, mPaint);
            canvas.drawArc(circleRectF3, 180, 90, progress_style == Paint.Style.FILL, mPaint);
            canvas.drawLine(circleRadius, strokeWidth / 2f, (float) (newLength - (height * 2 + width - circleRadius * 6) - circleRadius * circleP * 1.5), strokeWidth / 2f, mPaint);
        }
    }
    /**
     * progress is a fraction of allLength. postInvalidate allows calls from threads other than the
     * UI thread.
     */
    public void update(float progress){
        this.progress = progress;
        postInvalidate();
    }
}
