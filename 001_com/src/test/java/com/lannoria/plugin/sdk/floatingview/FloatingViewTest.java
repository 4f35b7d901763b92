package com.lannoria.plugin.sdk.floatingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lannoria.common.view.ViewShots;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingViewTest {

    private final List<String> mEvents = new ArrayList<String>();
    private final MagnetViewListener mListener = new MagnetViewListener() {
        @Override
        public void onClick(FloatingMagnetView magnetView) {
            mEvents.add("click");
        }

        @Override
        public void onRemove(FloatingMagnetView magnetView) {
            mEvents.add("remove");
        }
    };

    @After
    public void tearDown() {
        // The singleton outlives the test, so its listener is cleared before remove; this keeps
        // teardown from recording events and leaves no view for the next test.
        FloatingView.getInstance().listener(null).remove();
    }

    @Test
    public void addedToActivityDraggedToTheNearerEdgeClickedAndRemoved() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        FloatingView.getInstance().listener(mListener).add().attach(activity);
        EnFloatingView view = FloatingView.getInstance().getView();
        // The view is added to the activity's content frame.
        assertSame(content, view.getParent());
        shadowOf(Looper.getMainLooper()).idle();
        ViewShots.save(content, "floating_view");

        float startY = view.getY();
        // A drag of 200 px right and 40 px down ends nearer the right edge.
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_MOVE, 220, 60);
        touch(view, MotionEvent.ACTION_UP, 220, 60);
        // Lets the snap finish; the view lands at the right edge and keeps its 40 px drop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(content.getWidth() - view.getWidth(), view.getX(), 0.5f);
        assertEquals(startY + 40, view.getY(), 0.5f);
        // A drag is not reported as a click.
        assertEquals(0, mEvents.size());

        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // A 1 px move still counts as a tap and gives one click.
        touch(view, MotionEvent.ACTION_UP, 11, 10);
        // remove reports onRemove and clears the view.
        FloatingView.getInstance().remove().detach(activity);
        assertEquals("[click, remove]", mEvents.toString());
        assertEquals(-1, content.indexOfChild(view));
        assertNull(FloatingView.getInstance().getView());
    }

    @Test
    public void addWithoutAnActivityWaitsForTheNextAttachAndDetachTakesItOut() {
        // With no activity attached, add creates no view yet; the next attach creates it.
        FloatingView.getInstance().add();
        assertNull(FloatingView.getInstance().getView());

        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingView.getInstance().attach(first);
        EnFloatingView view = FloatingView.getInstance().getView();
        assertSame(first.findViewById(android.R.id.content), view.getParent());

        // The same view moves from one activity to the next.
        FloatingView.getInstance().detach(first).attach(second);
        assertSame(view, FloatingView.getInstance().getView());
        assertSame(second.findViewById(android.R.id.content), view.getParent());
        FloatingView.getInstance().detach(second);
        assertNull(view.getParent());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time match; x and y are relative to the view, since the event is
        // dispatched to it directly.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
