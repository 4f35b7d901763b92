package com.zenrevia.dkfs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.base.TransparentStatusBarBaseActivity;

/**
 * Shows the page named by the "targetUrl" extra (the agreement pages), with the address as its
 * title. Links open in the same view.
 */
public class WZWebActivity extends TransparentStatusBarBaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wz_activity_web);

        TextView titleText = findViewById(R.id.wz_web_top_title);
        findViewById(R.id.wz_web_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = findViewById(R.id.wz_web_webview);
        // With a WebViewClient set, links load in this view instead of going to a browser app.
        mWebView.setWebViewClient(new WebViewClient());

        String targetUrl = getIntent().getStringExtra("targetUrl");
        // A missing or empty address closes the screen; the return keeps loadUrl from running.
        if (TextUtils.isEmpty(targetUrl)) {
            finish();
            return;
        }
        // The title is the address itself.
        titleText.setText(targetUrl);
        mWebView.loadUrl(targetUrl);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Frees the WebView's resources.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
