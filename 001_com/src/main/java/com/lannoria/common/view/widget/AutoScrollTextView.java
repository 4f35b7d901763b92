package com.lannoria.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a list of text pages one at a time; while scrolling, the next page slides in from below
 * every two seconds and the last page is followed by the first.
 */
public class AutoScrollTextView extends TextView {

    private static final long SCROLL_INTERVAL = 2000;
    private static final long SLIDE_DURATION = 300;

    private final ArrayList<String> mTextList = new ArrayList<String>();
    private int mIndex;
    private boolean mScrolling;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // This is checked again because a stop or a new list may come after the task was
            // posted. Returning without reposting ends the loop.
            if (!mScrolling || mTextList.size() < 2) {
                return;
            }
            // With 3 pages the index runs 0, 1, 2, 0.
            mIndex = (mIndex + 1) % mTextList.size();
            setText(mTextList.get(mIndex));
            // The animation starts one view height below and slides up into place.
            TranslateAnimation slideIn = new TranslateAnimation(0, 0, getHeight(), 0);
            slideIn.setDuration(SLIDE_DURATION);
            startAnimation(slideIn);
            // Each tick schedules the next one.
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the first page at once; the list is copied, so later changes to it do not show.
     */
    public void setTextList(ArrayList<String> textList) {
        mTextList.clear();
        if (textList != null) {
            mTextList.addAll(textList);
        }
        mIndex = 0;
        setText(mTextList.isEmpty() ? "" : mTextList.get(0));
    }

    /**
     * A single page stays still; restarting resets the two-second wait.
     */
    public void startAutoScroll() {
        // Removing any pending tick first keeps at most one queued, so repeated starts never speed
        // up scrolling.
        removeCallbacks(mScrollTask);
        mScrolling = mTextList.size() > 1;
        if (mScrolling) {
            postDelayed(mScrollTask, SCROLL_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        mScrolling = false;
        removeCallbacks(mScrollTask);
        // This drops a slide already under way so the text stops in place.
        clearAnimation();
    }
}
