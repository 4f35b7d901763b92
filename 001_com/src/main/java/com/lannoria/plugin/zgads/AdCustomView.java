/*
 * Places ad views on top of an activity's window. Each view is wrapped in a RelativeLayout, and
 * that wrapper is added to the window's decor view, which is a FrameLayout. addView posts its work
 * to the main thread, centres the ad inside its wrapper, and places the wrapper either as a bottom
 * banner or at absolute pixel coordinates. addVideoView does the same for a video view, but it
 * runs on the caller's thread. The three fields are the state these calls share with removeView,
 * which detaches and empties both wrappers and forgets the decor view.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class AdCustomView {

    /**
     * The activity's decor view. addView sets it each time its task runs, addVideoView sets it
     * only while it is still null, and removeView clears it.
     */
    FrameLayout layout;
    /**
     * Wrapper for the last view given to addView. Each call replaces it, so removeView and
     * getSubLayout only reach the most recent wrapper.
     */
    RelativeLayout subLayout;
    /**
     * Wrapper built by addVideoView. It is replaced on each call and cleared by removeView.
     */
    RelativeLayout videoLayout;

    /**
     * Same as the full overload, with a wrap-content ad that is visible at once.
     */
    public void addView(final Activity activity, final View view, final JSONObject layoutParams) {
        addView(activity, view, layoutParams, false);
    }

    public void addView(final Activity activity, final View view, final JSONObject layoutParams, boolean isMatch) {
        addView(activity, view, layoutParams, isMatch, false);
    }

    /**
     * All work happens in a task posted to the main thread. Nothing is attached when this returns,
     * and getSubLayout still gives the previous wrapper, or null, until the task has run.
     */
    public void addView(final Activity activity, final View view, final JSONObject layoutParams, final boolean isMatch, final boolean startHidden) {
        AdUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // The activity may have finished between posting and running, so it is checked
                // again here before its window is touched.
                if (null == activity || activity.isFinishing()) {
                    ZGLog.e("cowboy", "activity is null or finish");
                    return;
                }

                // isDestroyed exists only from API 17, so older devices rely on the isFinishing
                // check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    ZGLog.e("cowboy", "activity isDestroyed");
                    return;
                }
                View decorView = activity.getWindow().getDecorView();
                // The wrapper is added with FrameLayout parameters, so any other kind of decor
                // view makes the whole call a logged no-op.
                if (!(decorView instanceof FrameLayout)) {
                    ZGLog.e("cowboy", "DecorView not instanceof FrameLayout");
                    return;
                }
                layout = (FrameLayout) decorView;
                subLayout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams rlLayoutParam;
                // isMatch makes the ad fill its wrapper; otherwise the ad keeps its own size and
                // sits centred.
                if (isMatch) {
                    rlLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                } else {
                    rlLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                rlLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                // With startHidden true the wrapper starts hidden, and the caller shows it later
                // through getSubLayout.
                if (startHidden && null != subLayout)
                    subLayout.setVisibility(View.GONE);
                subLayout.addView(view, rlLayoutParam);
                FrameLayout.LayoutParams layoutParam;

                // Type 1 gives a banner: the wrapper is as wide as its content, 55 dp tall and
                // pinned to the bottom centre. Any other or missing type uses the x, y, width and
                // height keys as pixel values, each defaulting to 0.
                if (layoutParams.optInt("type", 0) == 1) {
                    layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            AdUtils.dip2px(activity, 55));
                    layoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                } else {
                    int x = layoutParams.optInt("x");
                    int y = layoutParams.optInt("y");
                    int width = layoutParams.optInt("width");
                    int height = layoutParams.optInt("height");
                    layoutParam = AdUtils.buildLayoutParams(width, height, x, y);
                }
                // The wrapper is added after the decor view's existing children, so it is drawn
                // over the activity content.
                layout.addView(subLayout, layoutParam);
                layout.invalidate();
            }
        });
    }

    /**
     * Returns null before the first posted addView task has run and after removeView has run.
     */
    public RelativeLayout getSubLayout() {
        return subLayout;
    }

    /**
     * This method is not posted like addView, so it must be called on the UI thread. It reuses the
     * decor view stored by addView and always places the wrapper with the x, y, width and height
     * keys.
     */
    public void addVideoView(final Activity activity, JSONObject layoutParams, View videoView) {
        videoLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rlLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rlLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A null video view still produces an empty wrapper, which is positioned and added.
        if (null != videoView)
            videoLayout.addView(videoView, rlLayoutParam);
        View decorView = activity.getWindow().getDecorView();
        // The wrapper is already built at this point, so on this early return it is left
        // unattached but is still held in videoLayout.
        if (!(decorView instanceof FrameLayout)) {
            ZGLog.e("cowboy", "DecorView not instanceof FrameLayout");
            return;
        }
        if (null == layout)
            layout = (FrameLayout) decorView;

        int x = layoutParams.optInt("x");
        int y = layoutParams.optInt("y");
        int width = layoutParams.optInt("width");
        int height = layoutParams.optInt("height");
        FrameLayout.LayoutParams layoutParam = AdUtils.buildLayoutParams(width, height, x, y);
        layout.addView(videoLayout, layoutParam);
        videoLayout.invalidate();
    }

    /**
     * Posted to the main thread like addView. A removeView issued after addView from the same
     * thread therefore runs after it, because the handler runs posts in order.
     */
    public void removeView() {
        AdUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (null != layout) {
                    if (null != subLayout) {
                        ZGLog.e("cowboy", "removeView subLayout");
                        layout.removeView(subLayout);
                        // Emptying the wrapper also detaches the ad view, so that view can later
                        // be given a new parent.
                        subLayout.removeAllViews();
                        subLayout = null;
                    }
                    if (null != videoLayout) {
                        layout.removeView(videoLayout);
                        ZGLog.e("cowboy", "removeView videoLayout");
                        videoLayout.removeAllViews();
                        videoLayout = null;
                    }
                }
                // Cleared even when there were no wrappers, so the next addVideoView looks up the
                // decor view again.
                layout = null;
            }
        });
    }

}
