package com.melrevo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XToastTest {

    @Test
    public void aNewMessageReplacesTheTextOfTheToastOnScreen() {
        Application app = RuntimeEnvironment.getApplication();
        XToast.showToast(app, "登录失败，请重试");
        // Idling runs whatever showToast posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Toast first = ShadowToast.getLatestToast();
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());

        XToast.showToast(app, "网络异常");
        shadowOf(Looper.getMainLooper()).idle();
        // The same Toast object stays on screen; only its text changes.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingStringResourceShowsNoToast() {
        // This id has no string behind it. The call must neither throw nor show anything.
        XToast.showToast(RuntimeEnvironment.getApplication(), 0x7f0fffff);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
