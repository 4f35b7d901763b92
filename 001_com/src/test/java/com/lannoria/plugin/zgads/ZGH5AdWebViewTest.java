package com.lannoria.plugin.zgads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lannoria.common.view.ViewShots;
import com.lannoria.common.view.WebEngine;
import com.lannoria.zgsdk.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w640dp-h360dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZGH5AdWebViewTest {

    private static final String AD_URL = "http://localhost:18080/h5/notice?gameId=1001";

    @Test
    public void showsTheAdBoxOpensBxmLinksInTheAdActivityAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        ZGH5AdWebView.show(activity, frame, AD_URL);
        shadowOf(Looper.getMainLooper()).idle();
        ViewShots.save(frame, "zg_h5_ad_view");

        View ad = frame.getChildAt(0);
        assertEquals(500, ad.getLayoutParams().width);
        WebView webView = (WebView) ad.findViewById(R.id.zg_h5web_ad_webview);
        assertEquals(AD_URL, WebEngine.lastUrl(webView));
        String link = AD_URL + "&bxm_id=77";
        // A bxm_id link is taken over: true means the WebView does not load it, and the ad
        // activity is started instead.
        assertTrue(WebEngine.client(webView).shouldOverrideUrlLoading(WebEngine.systemView(webView), link));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZGH5AdWebviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("activityUrl"));
        // The game's orientation travels as a string extra, which the ad activity reads back.
        assertEquals("portrait", started.getStringExtra("game_orientation"));

        ad.findViewById(R.id.zg_h5web_ad_close).performClick();
        // Close removes the ad box from the frame.
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void theAdActivityLoadsItsExtrasInTheAskedOrientationAndBackCloses() throws Exception {
        Intent intent = new Intent().putExtra("activityUrl", AD_URL).putExtra("game_orientation", "landscape");
        ActivityController<ZGH5AdWebviewActivity> controller =
                Robolectric.buildActivity(ZGH5AdWebviewActivity.class, intent).setup();
        ZGH5AdWebviewActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewShots.save(activity.getWindow().getDecorView(), "zg_h5_ad_activity");

        // "landscape" maps to SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(AD_URL, WebEngine.lastUrl((WebView) activity.findViewById(R.id.fl_h5ad_url)));
        // Back finishes the ad activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnOrientationExtraTheAdActivityKeepsTheCurrentOne() {
        Intent intent = new Intent().putExtra("activityUrl", AD_URL);
        ZGH5AdWebviewActivity activity = Robolectric.buildActivity(ZGH5AdWebviewActivity.class, intent).setup().get();
        // Without the extra, the activity asks for no orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
