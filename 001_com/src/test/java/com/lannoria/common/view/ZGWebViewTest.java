package com.lannoria.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lannoria.common.ProtocolDispatcher;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.service.SdkServerRule;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZGWebViewTest {

    @Rule
    public SdkServerRule mServer = new SdkServerRule();

    /**
     * Page and bridge callbacks log here, so one toString checks both which events happened and
     * their order.
     */
    private final List<String> mEvents = new ArrayList<String>();

    private final ZGWebView.Callback mCallback = new ZGWebView.Callback() {
        @Override
        public void onPageFinished(WebView view, String url) {
            mEvents.add("finished " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mEvents.add("error " + description);
        }

        @Override
        public void onDismiss() {
            mEvents.add("dismiss");
        }
    };

    /** The game's side of the bridge. */
    private final IZGCallback mGame = new IZGCallback() {
        @Override
        public void onFinished(String data) {
            mEvents.add("game " + data);
        }

        @Override
        public void onError(ZGErrorCode zgErrorCode, String errInfo) {
        }
    };

    @After
    public void tearDown() {
        // mCallback is static. Clearing it stops later tests from delivering into this test's
        // list.
        ProtocolDispatcher.mCallback = null;
    }

    @Test
    public void loadsTheServerPageAndTheBridgeHandsGameProtocolsOnAndDismisses() throws Exception {
        ProtocolDispatcher.mCallback = mGame;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = page("h5/notice?gameId=1001");
        // The constructor loads the URL at once, which lastUrl shows.
        ZGWebView webView = new ZGWebView(activity, url, mCallback);

        assertEquals(url, WebEngine.lastUrl(webView));
        assertEquals(200, WebEngine.load(webView));
        // The bridge is registered as "dismiss". A game/ protocol reaches the game with its path,
        // "openShop?id=3". sdk/close and plain text add nothing to the log.
        WebEngine.callBridge(webView, "dismiss", "onAndroidProtocol", "zgsdk://game/openShop?id=3");
        WebEngine.callBridge(webView, "dismiss", "onAndroidProtocol", "zgsdk://sdk/close");
        WebEngine.callBridge(webView, "dismiss", "onAndroidProtocol", "not a protocol");
        WebEngine.callBridge(webView, "dismiss", "onDismiss");
        // Lets the bridge's posts to the main thread run before the log is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[finished " + url + ", game openShop?id=3, dismiss]", mEvents.toString());
    }

    @Test
    public void aPageOfAnotherHostCannotDriveTheGame() throws Exception {
        ProtocolDispatcher.mCallback = mGame;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This host differs from the SDK host, so the bridge must drop the protocol and nothing is
        // logged.
        ZGWebView webView = new ZGWebView(activity, "http://pages.example.net/h5/notice", mCallback);
        WebEngine.callBridge(webView, "dismiss", "onAndroidProtocol", "zgsdk://game/openShop?id=3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", mEvents.toString());
    }

    @Test
    public void aMissingPageReachesTheCallbackAsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZGWebView webView = new ZGWebView(activity, page("h5/none"), mCallback);
        assertEquals(404, WebEngine.load(webView));
        // The description is the text WebEngine passes, "HTTP " plus the status.
        assertEquals("[error HTTP 404]", mEvents.toString());
    }

    /** A page URL on the server stand-in; the panel test shares it. */
    static String page(String path) {
        // Built from the configured host, so the bridge treats these pages as its own.
        return "http://" + ZGBaseConfigHelper.getInstance().getBaseInfo().getHost() + "/" + path;
    }
}
