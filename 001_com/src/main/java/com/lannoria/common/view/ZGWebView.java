/*
 * Hosts a full-screen, transparent web page that starts at a given URL and reports page-finished,
 * load-error and dismiss events to a Callback. Its WebViewClient lets http and https loads through
 * but catches other schemes. URLs containing "qq" or "weixin", and "alipay" when its checked
 * package is installed, are handed to the system as ACTION_VIEW intents after a block of player
 * and game details is copied to the clipboard, and the view then asks to be dismissed. Pages reach
 * native code through a JavaScript object named "dismiss", whose calls are moved to the main
 * thread before they touch the view or dispatch protocols.
 */
package com.lannoria.common.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lannoria.common.ProtocolDispatcher;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.annotation.Keep;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * JavaScript is switched on in the constructor because the page talks to native code only through
 * the injected "dismiss" object.
 */
@SuppressLint("SetJavaScriptEnabled")
@Keep
public class ZGWebView extends WebView {

    /**
     * Context given at construction, used to launch external intents, check installed packages and
     * dispatch protocols.
     */
    Context mContext;
    /**
     * Receives the page and dismiss events; every client callback calls it without a null check,
     * so the constructor needs a non-null one.
     */
    Callback mCallback;

    /**
     * Events the view forwards to its owner; onDismiss is raised both after a URL is handed off to
     * another app and when the user backs out of the last page.
     */
    public interface Callback {

        public void onPageFinished(WebView view, String url);

        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl);

        public void onDismiss();
    }

    /**
     * Uses the built-in DismissJavaScriptInterface as the page's "dismiss" object.
     */
    public ZGWebView(Context context, final String firstUrl, Callback callback) {
        this(context, firstUrl, callback, null);
    }

    /**
     * A non-null jsObject replaces the built-in bridge under the same JavaScript name "dismiss",
     * so the page calls the same name whichever object is passed. Loading firstUrl is the last
     * step, after the client, settings and bridge are in place, so the first page already sees the
     * bridge and its events reach mCallback.
     */
    public ZGWebView(final Context context, final String firstUrl, Callback callback, Object
            jsObject) {
        super(context);
        mContext = context;
        mCallback = callback;

        setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mCallback.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mCallback.onPageFinished(view, url);
            }

            // A non-http page start never reaches the default handler: a URL containing "qq"
            // reloads the first URL, one containing "weixin" loads an empty URL, and any other
            // scheme is ignored here.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                //判断：不是http协议开头的就执行本隐式
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    if (url.contains("qq")) {
                        runUiFirstUrl(firstUrl);
                    } else if (url.contains("weixin")) {
                        runUiFirstUrl("");
                    }
                } else {
                    super.onPageStarted(webView, url, favicon);
                }
            }

            // Page loads from this method go through runUiFirstUrl, which posts them to the main
            // thread. For a non-http URL every path except the missing-package fallback returns
            // null once the intent or reload has been handled here.
            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    if (url.contains("qq")) {
                        // A "qq" URL whose package is missing stops here with a toast and a reload
                        // of the first URL, before anything is copied to the clipboard.
                        if (!AndroidUtils.isApkInstalled(mContext, "com.tencent.mobileqq")) {
                            ZGToast.showToast("手机上未安装QQ", 500);
                            runUiFirstUrl(firstUrl);
                            return null;
                        }
                    }

                    // The clipboard is filled before the scheme is matched, so it is set even when
                    // the URL then fails to start an app.
                    copyUserInfo(context);
                    if (url.contains("qq") || url.contains("weixin")) {
                        try {
                            // startActivity throws when no app handles the scheme; the catch then
                            // also skips onDismiss, so the view stays open.
                            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mContext.startActivity(in);
                            mCallback.onDismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("alipay")) {
                        // When the checked package is absent, the request goes back to the default
                        // handler instead of becoming an intent.
                        if (AndroidUtils.isApkInstalled(context, "com.eg.android.AlipayGphone")) {
                            try {
                                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                mContext.startActivity(in);
                                mCallback.onDismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            return super.shouldInterceptRequest(view, url);
                        }
                    } else {
                        // Any other non-http scheme shows a start-failed toast and returns to the
                        // first URL.
                        ZGToast.showToast("启动失败", 500);
                        runUiFirstUrl(firstUrl);
                    }
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
                return null;
            }

            // Applies the same routing as the String overload to request.getUrl(), so the
            // behaviour does not depend on which of the two overloads the engine invokes.
            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest
                    request) {
                if (!request.getUrl().toString().startsWith("http") &&
                        !request.getUrl().toString().startsWith("https")) {
                    if (request.getUrl().toString().contains("qq")) {
                        if (!AndroidUtils.isApkInstalled(mContext, "com.tencent.mobileqq")) {
                            ZGToast.showToast("手机上未安装QQ", 500);
                            runUiFirstUrl(firstUrl);
                            return null;
                        }
                    }

                    copyUserInfo(context);
                    if (request.getUrl().toString().contains("qq")
                            || request.getUrl().toString().contains("weixin")) {
                        try {
                            final Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl
                                    ().toString()));
                            mContext.startActivity(in);
                            mCallback.onDismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (request.getUrl().toString().contains("alipay")) {
                        if (AndroidUtils.isApkInstalled(context, "com.eg.android.AlipayGphone")) {
                            try {
                                final Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(request
                                        .getUrl().toString()));
                                mContext.startActivity(in);
                                mCallback.onDismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            return super.shouldInterceptRequest(view, request);
                        }
                    } else {
                        ZGToast.showToast("启动失败", 500);
                        runUiFirstUrl(firstUrl);
                    }
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
                return null;
            }
        });
        // A transparent background lets whatever is behind the view show through until the page
        // draws; the view fills its parent.
        setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        WebSettings webSettings = getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
        }
        if (jsObject != null) {
            addJavascriptInterface(jsObject, "dismiss");
        } else {
            addJavascriptInterface(new DismissJavaScriptInterface(this), "dismiss");
        }

        //load url
        loadUrl(firstUrl);
    }

    /**
     * Posts the load to the main thread because it is called from client callbacks; an empty url
     * loads an empty address.
     */
    private void runUiFirstUrl(final String url) {
        AndroidUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                loadUrl(url);
            }
        });
    }

    /**
     * Builds a plain-text summary, one item per line: player ID and nickname when user info
     * exists, app name, game ID when the ext info holds "gameId", and channel. It puts this on the
     * system clipboard under the label "ZGUserInfo". With no user info and no gameId, the text
     * holds only the app-name line and the channel line. Any exception is logged and leaves the
     * clipboard untouched.
     */
    private void copyUserInfo(Context context) {
        String account = "";
        String userName = "";
        try {
            if (ZGSDK.getInstance().getUserInfo() != null) {
                account = "玩家ID： " + ZGSDK.getInstance().getUserInfo().getUserId() + "\n";
                userName = "玩家昵称： " + ZGSDK.getInstance().getUserInfo().getAccountName() + "\n";
            }

            String appName = "游戏名称：" + AndroidUtils.getAppName(context) + "\n";
            String gameId = "";
            if (ZGSDKForLannoRia.getAppExtInfo().get("gameId") != null) {
                gameId = "游戏ID：" + ZGSDKForLannoRia.getAppExtInfo().get("gameId") + "\n";
            }
            String channel = "渠道：" + ZGSDKForLannoRia.getChannel();
            StringBuilder builder = new StringBuilder();
            builder.append(account);
            builder.append(userName);
            builder.append(appName);
            builder.append(gameId);
            builder.append(channel);
            // The copy only runs on API levels above HONEYCOMB; on other devices nothing is
            // copied.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboardManager;
                clipboardManager = (ClipboardManager) context.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("ZGUserInfo", builder);
                clipboardManager.setPrimaryClip(clipData);
            }
        } catch (Exception e) {
            ZGLog.e("ZGWebView", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The default bridge, injected as "dismiss". Work that touches the view is posted to the main
     * thread rather than run on the thread that calls the bridge.
     */
    class DismissJavaScriptInterface {

        ZGWebView mWebView;

        public DismissJavaScriptInterface() {

        }

        public DismissJavaScriptInterface(ZGWebView webView) {
            mWebView = webView;
        }

        /**
         * Closes the view at once through goBack(true), whatever the page history.
         */
        @JavascriptInterface
        public void onDismiss() {
            goBack(true);
        }

        /**
         * Runs msg through ProtocolDispatcher only when the page shown at that moment has the
         * authority returned by ZGSDKForLannoRia.getHost(). The check runs on the main thread
         * because getUrl reads view state. String.valueOf keeps a null URL from throwing: it
         * parses as "null", whose authority is null, so nothing is dispatched. The authority
         * includes any port, so a same-host page with an explicit port matches only if getHost()
         * includes that port too.
         */
        @JavascriptInterface
        public void onAndroidProtocol(final String msg) {
            AndroidUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    // only a page of the SDK's own host may drive the app's protocols
                    String page = Uri.parse(String.valueOf(getUrl())).getAuthority();
                    if (page != null && page.equals(ZGSDKForLannoRia.getHost())) {
                        ProtocolDispatcher.handleProtocol(mContext, msg);
                    }
                }

            });
        }

        /**
         * Sends {"type", "value"} to the page by calling its global event function with the JSON
         * text inside single quotes. The call is posted to mWebView's queue and skipped when the
         * bridge was built without a view.
         */
        private void callbackWeb(final int type, final String value) {
            ZGLog.v("callback", "type=>" + type + " value=>" + value);
            if (mWebView != null) {
                mWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject();
                            object.putOpt("type", type);
                            object.putOpt("value", value);
                            mWebView.loadUrl("javascript:event('" + object.toString() + "')");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the main thread: stops any load, then raises onDismiss when dismiss is true or there
     * is no history, and otherwise steps back one page. The inner goBack() is the no-argument
     * WebView method, not a recursive call.
     */
    public void goBack(final boolean dismiss) {
        AndroidUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (this != null) stopLoading();
                if (!canGoBack() || dismiss) mCallback.onDismiss();
                else goBack();
            }
        });
    }

    /**
     * The back key is consumed here, so it walks the page history and dismisses only from the
     * first page; other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
