package com.lannoria.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGSDK;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZGToastTest {

    @Before
    public void setUp() {
        // showToast takes no context, so the SDK's context must be set first.
        ZGSDK.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPlainToastShowsItsTextAndEmptyTextShowsNothing() {
        // Empty text shows no toast at all.
        ZGToast.showToast("");
        assertEquals(0, ShadowToast.shownToastCount());
        ZGToast.showToast("清理完成");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongTipScrollsPageByPageAndLeavesAfterSixSeconds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String text = "支付成功，钻石已发放到您的账户，请注意查收邮件哦";
        ZGToast.showCustomToast(activity, text);
        // 700 ms gives the delayed show time to put the tip on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        View tip = ZGToast.customToastView;
        ViewShots.save(tip, "zg_toast_custom_long");

        TextView pages = (TextView) tip.findViewById(R.id.astv_tips);
        assertEquals(View.VISIBLE, pages.getVisibility());
        // The 24-character text scrolls in pages: the first 13 characters, then after 2 s the
        // other 11.
        assertEquals(text.substring(0, 13), pages.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(text.substring(13), pages.getText().toString());
        // At 0.7 + 2 + 4 = 6.7 s the tip is gone. The static field is cleared and the view
        // detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ZGToast.customToastView);
        assertFalse(tip.isAttachedToWindow());
    }

    @Test
    public void aShortTipShowsStillTextAndATapDismissesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Short text fits one page, so it sits still in tv_tips and the scroller stays hidden.
        ZGToast.showCustomToast(activity, "支付成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        View tip = ZGToast.customToastView;
        ViewShots.save(tip, "zg_toast_custom_short");

        assertEquals("支付成功", ((TextView) tip.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.astv_tips).getVisibility());
        // A tap dismisses the tip and clears the static field.
        tip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ZGToast.customToastView);
    }

    @Test
    public void aTipFromAWorkerThreadTakesThePlaceOfTheOneShowing() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZGToast.showCustomToast(activity, "支付成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        View first = ZGToast.customToastView;

        // A call from a thread with no looper must not throw. The new tip must still replace the
        // one showing.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ZGToast.showCustomToast(activity, "订单已提交");
            }
        });
        worker.start();
        // join makes sure the worker's call has returned before the main looper runs what it
        // posted.
        worker.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(first.isAttachedToWindow());
        assertTrue(ZGToast.customToastView.isAttachedToWindow());
    }
}
