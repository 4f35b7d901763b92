package com.lannoria.plugin.sdk.floatingview;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Keeps the one floating view of the process and moves it between activities: add() asks for the
 * view, attach() puts it into an activity's content frame (creating it there if it was asked for),
 * detach() takes it out again and remove() drops it for good.
 */
public class FloatingView implements IFloatingView {

    /**
     * volatile so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile FloatingView sInstance;

    private EnFloatingView mEnFloatingView;
    /**
     * Weak, so remembering the container does not keep its activity alive once it is gone.
     */
    private WeakReference<FrameLayout> mContainer;
    /**
     * Default for views created later; layoutParams() replaces it and also applies it to a view
     * that already exists.
     */
    private ViewGroup.LayoutParams mLayoutParams = getParams();
    private MagnetViewListener mMagnetViewListener;
    @DrawableRes
    private int mIconRes;
    /**
     * Set by add, cleared by remove; ensureFloatingView creates nothing while it is false.
     */
    private boolean mAdded;

    private FloatingView() {
    }

    public static FloatingView getInstance() {
        if (sInstance == null) {
            synchronized (FloatingView.class) {
                if (sInstance == null) {
                    sInstance = new FloatingView();
                }
            }
        }
        return sInstance;
    }

    /**
     * Without an attached container the view is made by the next attach.
     */
    @Override
    public FloatingView add() {
        // Set before ensureFloatingView, which refuses to create the view without it.
        mAdded = true;
        ensureFloatingView();
        return this;
    }

    @Override
    public FloatingView remove() {
        // Cleared first, so a later attach does not create the view again.
        mAdded = false;
        EnFloatingView view = mEnFloatingView;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mEnFloatingView = null;
            if (mMagnetViewListener != null) {
                // The listener gets the view after it has already been taken out of its parent.
                mMagnetViewListener.onRemove(view);
            }
        }
        return this;
    }

    @Override
    public FloatingView icon(@DrawableRes int resId) {
        mIconRes = resId;
        if (mEnFloatingView != null) {
            mEnFloatingView.setIconImage(resId);
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        mMagnetViewListener = magnetViewListener;
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    @Override
    public EnFloatingView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView attach(Activity activity) {
        // The content frame is handled first, so a view created there also gets the activity call
        // below.
        attach(getActivityRoot(activity));
        if (mEnFloatingView != null) {
            mEnFloatingView.attach(activity);
        }
        return this;
    }

    @Override
    public FloatingView attach(FrameLayout container) {
        if (container == null) {
            return this;
        }
        // Remembered even while no view exists, so a later add() can create the view in this
        // container.
        mContainer = new WeakReference<FrameLayout>(container);
        if (mEnFloatingView == null) {
            // Creates and adds the view only after add(); before that, nothing appears.
            ensureFloatingView();
            return this;
        }
        if (mEnFloatingView.getParent() == container) {
            return this;
        }
        // A view can have only one parent, and addView throws for a view still in its old
        // container.
        if (mEnFloatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        container.addView(mEnFloatingView);
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach(getActivityRoot(activity));
    }

    @Override
    public FloatingView detach(FrameLayout container) {
        // Only takes the view out of the frame it is actually in.
        if (mEnFloatingView != null && container != null && mEnFloatingView.getParent() == container) {
            container.removeView(mEnFloatingView);
        }
        // Forgets the container only when it is the remembered one; detaching any other frame
        // keeps it.
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    private void ensureFloatingView() {
        FrameLayout container = getContainer();
        if (!mAdded || mEnFloatingView != null || container == null) {
            return;
        }
        // Application context, so the view holds no activity while it moves between activities.
        mEnFloatingView = new EnFloatingView(container.getContext().getApplicationContext());
        mEnFloatingView.setLayoutParams(mLayoutParams);
        mEnFloatingView.setMagnetViewListener(mMagnetViewListener);
        // 0 means no icon was set, so the view keeps its own.
        if (mIconRes != 0) {
            mEnFloatingView.setIconImage(mIconRes);
        }
        container.addView(mEnFloatingView);
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // Any failure here gives null, and attach ignores null.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * At the left edge, half way down.
     */
    private static FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        return params;
    }
}
