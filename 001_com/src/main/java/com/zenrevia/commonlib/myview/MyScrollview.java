/*
 * A ScrollView that claims a touch gesture only while its latest movement is more vertical than
 * horizontal, leaving mostly horizontal drags to its children.
 */
package com.zenrevia.commonlib.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollview extends ScrollView {

    private float mLastXIntercept = 0;
    private float mLastYIntercept = 0;

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 事件拦截：竖直滑动时由本ScrollView拦截，其余事件交给子View
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        final float x = event.getX();
        final float y = event.getY();
        final int action =  event.getAction();
        boolean intercept =  false;
        switch (action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                intercept = false;
                // Lets ScrollView record the down position for its own scrolling. Its return value
                // is ignored, so the down event always reaches the child.
                super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaX = x - mLastXIntercept;
                final float deltaY = y - mLastYIntercept;
                // The deltas compare against the previous event, not the down point. Equal
                // movement counts as horizontal.
                if(Math.abs(deltaX) < Math.abs(deltaY)) {   //竖直滑动
                    intercept =  true;
                } else {
                    intercept =  false;
                }
                break;
            case MotionEvent.ACTION_UP:
                intercept =  false;
                break;
            default:
                break;
        }
        mLastXIntercept = x;
        mLastYIntercept = y;
        return intercept;
    }
}
