/*
 * Activity that loads the URL passed in the "activityUrl" extra with JavaScript enabled,
 * optionally locking orientation from the "game_orientation" extra. The back key and the close
 * image both finish it. Its web view client sends links containing either of two fixed substrings
 * to an external VIEW intent and lets all others load normally; ZGH5AdWebView starts it for
 * "bxm_id=" links.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lannoria.zgsdk.R;
import com.melrevo.log.ZGLog;

public class ZGH5AdWebviewActivity extends Activity{

        /**
         * Read from the intent in onCreate; the web view and close image come from the content
         * layout.
         */
        private String activityUrl;
        private WebView webView;
        private ImageView iv_close;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.zg_activity_h5ad_webview);
            webView = (WebView) this.findViewById(R.id.fl_h5ad_url);
            iv_close = (ImageView)this.findViewById(R.id.iv_back);
            iv_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            Intent intent = getIntent();
            activityUrl = intent.getStringExtra("activityUrl");
            // 设置activity的屏幕方向
            String orientation = intent.getStringExtra("game_orientation");
            // Matching is case-insensitive; a missing value or any other value leaves the
            // orientation unchanged.
            if(orientation != null && orientation.equalsIgnoreCase("portrait")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if(orientation != null && orientation.equalsIgnoreCase("landscape")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new MyWebViewClient());
            // Both clients are set before loading, so the first navigation already passes through
            // MyWebViewClient.
            webView.loadUrl(activityUrl);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back closes the page outright rather than stepping back through the web view's
            // history.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();// 返回键直接关闭页面
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();


        }

        /**
         * An inner class, so it can call the activity's startActivity and read its webView field.
         */
        class MyWebViewClient extends WebViewClient {
            //        第一个方法主要是关于网页正常加载时的处理内容：
            @Override
            public void onPageFinished(WebView view, String url) {
                ZGLog.e("wings", "onPageFinished="+url);
                super.onPageFinished(view, url);

            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ZGLog.e("wings", "shouldOverrideUrlLoading="+url);

                // Same handoff as in ZGH5AdWebView: true tells the web view not to load the URL,
                // and a null component and selector let the system pick a handler from the URL.
                if (url.contains("qq") || url.contains("weixin")) {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    in.addCategory(Intent.CATEGORY_BROWSABLE);
                    in.setComponent(null);
                    in.setSelector(null);
                    startActivity(in);
                    return true;
                } else {
                    // The activity's webView field is the view this client was attached to in
                    // onCreate.
                    return super.shouldOverrideUrlLoading(ZGH5AdWebviewActivity.this.webView, url);
                }
            }

            //   Android 5.0 及以上
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);

            }
            //    Android 5.0 以下
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

        }
    }
