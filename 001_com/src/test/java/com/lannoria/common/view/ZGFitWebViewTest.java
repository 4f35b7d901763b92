package com.lannoria.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lannoria.service.SdkServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZGFitWebViewTest {

    @Rule
    public SdkServerRule mServer = new SdkServerRule();

    @Test
    public void showsOneOverlayAtTheGivenBoxDropsTheSpinnerWhenLoadedAndRemoveTakesItOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout panel = (FrameLayout) activity.findViewById(android.R.id.content);
        // x and y become the left and top margins. width and height become the overlay size.
        JSONObject params = new JSONObject().put("x", 20).put("y", 30).put("width", 200).put("height", 150)
                .put("url", ZGWebViewTest.page("h5/notice?gameId=1001"));
        ZGFitWebView.show(activity, panel, params);
        // The same panel shown twice must hold one overlay, so the second show replaces the first.
        ZGFitWebView.show(activity, panel, params);

        assertEquals(1, panel.getChildCount());
        RelativeLayout overlay = (RelativeLayout) panel.getChildAt(0);
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals("20,30 200x150", box.leftMargin + "," + box.topMargin + " " + box.width + "x" + box.height);
        // While loading, the spinner is child 0 and the web view child 1.
        assertTrue(overlay.getChildAt(0) instanceof ProgressBar);
        ZGWebView webView = (ZGWebView) overlay.getChildAt(1);
        // Once the page finishes, the spinner is removed and only the web view stays.
        assertEquals(200, WebEngine.load(webView));
        assertEquals(1, overlay.getChildCount());

        ZGFitWebView.remove(panel);
        assertEquals(0, panel.getChildCount());
    }

    @Test
    public void aPageThatEndsAfterRemoveLeavesThePanelEmpty() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout panel = (FrameLayout) activity.findViewById(android.R.id.content);
        // Only a size is given, with no x or y.
        ZGFitWebView.show(activity, panel, new JSONObject().put("width", 200).put("height", 150)
                .put("url", ZGWebViewTest.page("h5/none")));
        ZGWebView webView = (ZGWebView) ((RelativeLayout) panel.getChildAt(0)).getChildAt(1);
        // Removing before the load ends means the late error callback must not add anything back
        // to the panel.
        ZGFitWebView.remove(panel);

        assertEquals(404, WebEngine.load(webView));
        assertEquals(0, panel.getChildCount());
    }
}
