package com.lannoria.common.view;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays the browser engine's part for an X5 WebView, a frame around a system WebView that loads
 * nothing under Robolectric: it fetches the URL last handed to that view and tells the view's
 * client how the load went, and it calls the JS bridge as a page script would.
 */
public final class WebEngine {

    private WebEngine() {
    }

    public static android.webkit.WebView systemView(WebView webView) {
        // Assumes child 0 is the system WebView. Anything else throws ClassCastException.
        return (android.webkit.WebView) webView.getChildAt(0);
    }

    public static String lastUrl(WebView webView) {
        return shadowOf(systemView(webView)).getLastLoadedUrl();
    }

    public static WebViewClient client(WebView webView) {
        return shadowOf(systemView(webView)).getWebViewClient();
    }

    /** Loads the last URL over HTTP; returns the HTTP status. */
    public static int load(WebView webView) throws IOException {
        android.webkit.WebView view = systemView(webView);
        String url = lastUrl(webView);
        WebViewClient client = client(webView);
        // The start callback comes before the fetch, the same order a browser uses.
        client.onPageStarted(view, url, null);
        // A real HTTP request. Only the status is read, never the body.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        connection.disconnect();
        if (status == HttpURLConnection.HTTP_OK) {
            client.onPageFinished(view, url);
        } else {
            // Every status other than 200 is reported as one error, described as "HTTP <status>",
            // for example "HTTP 404".
            client.onReceivedError(view, WebViewClient.ERROR_FILE_NOT_FOUND, "HTTP " + status, url);
        }
        return status;
    }

    /** window.NAME.METHOD(args) from a page script. */
    public static void callBridge(WebView webView, String name, String method, Object... args) throws Exception {
        // Null if nothing is registered under name, so the loop below throws NullPointerException.
        Object bridge = shadowOf(systemView(webView)).getJavascriptInterface(name);
        // Takes the first public method with this name and argument count. Overloads of the same
        // arity are not told apart.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                // Needed because a public method of a non-public class still fails invoke from
                // another package.
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }
}
