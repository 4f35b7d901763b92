package com.lannoria.plugin.sdk.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A view that follows the finger inside its parent and, when let go, slides to the nearer side
 * edge. A touch that does not move past the touch slop is a click.
 */
public class FloatingMagnetView extends FrameLayout {

    private static final long MAGNET_DURATION = 300;

    private final int mTouchSlop;
    private MagnetViewListener mMagnetViewListener;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running edge slide so the drag starts from where the view is now.
                animate().cancel();
                // Raw screen coordinates are used because the view itself moves; view-local
                // coordinates would shift with every move.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once the finger passes the slop on either axis, the gesture stays a drag until
                // it ends.
                if (!mDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The view follows the whole offset from the down point, so it catches up with
                    // the finger instead of lagging by the slop.
                    moveTo(mDownX + dx, mDownY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    moveToEdge();
                } else {
                    dealClickEvent();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancelled touch never counts as a click.
                    moveToEdge();
                }
                break;
            default:
                break;
        }
        // Always true, so this view receives the rest of the gesture.
        return true;
    }

    protected void dealClickEvent() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onClick(this);
        }
    }

    /**
     * Keeps the whole view inside the parent.
     */
    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // If the view is larger than the parent, min gives a negative value and max then pins it
        // to 0.
        setX(Math.max(0, Math.min(x, parent.getWidth() - getWidth())));
        setY(Math.max(0, Math.min(y, parent.getHeight() - getHeight())));
    }

    private void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // This compares centres. With the parent 1000 wide and the view 100 wide, x 420 has its
        // centre at 470 and goes to 0, while x 460 has its centre at 510 and goes to 900.
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        animate().x(left ? 0 : parent.getWidth() - getWidth()).setDuration(MAGNET_DURATION).start();
    }
}
