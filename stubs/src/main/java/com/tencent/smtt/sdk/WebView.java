// Stand-in for X5's web view (com.tencent.smtt.sdk.WebView); see QbSdk. Like X5 without its core, it is a frame
// around a system WebView, to which it hands its calls, and whose client events it passes to the X5 client.
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebView extends FrameLayout {
    private final android.webkit.WebView mSystemView;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSystemView = new android.webkit.WebView(context);
        addView(mSystemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return new WebSettings(mSystemView.getSettings());
    }

    public void loadUrl(String url) {
        mSystemView.loadUrl(url);
    }

    public String getUrl() {
        return mSystemView.getUrl();
    }

    public void stopLoading() {
        mSystemView.stopLoading();
    }

    public boolean canGoBack() {
        return mSystemView.canGoBack();
    }

    public void goBack() {
        mSystemView.goBack();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        mSystemView.addJavascriptInterface(object, name);
    }

    public void setWebChromeClient(WebChromeClient client) {
        // The argument is ignored and a default system chrome client is set; X5 uses the one
        // given.
        mSystemView.setWebChromeClient(new android.webkit.WebChromeClient());
    }

    public void setWebViewClient(final WebViewClient client) {
        // A null client throws here at the first page event; X5 accepts null.
        mSystemView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            // The X5 client is asked first; it never answers with its own response here (see
            // WebResourceResponse), so the system WebView loads every request itself.
            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
                client.shouldInterceptRequest(WebView.this, url);
                return null;
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                              final android.webkit.WebResourceRequest request) {
                client.shouldInterceptRequest(WebView.this, new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return request.getUrl();
                    }
                });
                return null;
            }
        });
    }
}
