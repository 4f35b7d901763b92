/*
 * Shows one H5 ad page in a web view inflated from a layout and added, centered at 500 by 318 dp,
 * to a FrameLayout the caller supplies. A single static reference tracks the shown view, so show
 * first removes any earlier one, and the close button removes the current one. Link clicks are
 * routed three ways: URLs containing either of two fixed substrings go to an external VIEW intent,
 * URLs carrying "bxm_id=" open ZGH5AdWebviewActivity in portrait, and the rest load in place.
 */
package com.lannoria.plugin.zgads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lannoria.zgsdk.R;

public class ZGH5AdWebView {
    /**
     * The view currently shown, or null when none; it is shared by every call, so only one ad view
     * is tracked at a time.
     */
    private static View sWebViewLayout;

    public static void show(final Context context, final FrameLayout layout, String url) {
        remove(layout);
        sWebViewLayout = LayoutInflater.from(context).inflate(R.layout.zg_h5web_ad_view, null);
        final ImageView close = (ImageView) sWebViewLayout.findViewById(R.id.zg_h5web_ad_close);
        WebView adwebview = (WebView) sWebViewLayout.findViewById(R.id.zg_h5web_ad_webview);
        adwebview.loadUrl(url);
        adwebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
            }

            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
                Log.e("wingss","onPageStarted="+pageUrl);
                // Only URLs starting with http get the default page-start handling; other schemes
                // skip the superclass call.
                if (pageUrl.startsWith("http") || (pageUrl.startsWith("https"))) {
                    super.onPageStarted(webView, pageUrl, bitmap);
                } else {
                    if (pageUrl.contains("qq")) {

                    } else if (pageUrl.contains("weixin")) {

                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {
                Log.e("wings", "shouldOverrideUrlLoading=" + pageUrl);
                // Returning true stops this web view from loading the URL; clearing the component
                // and selector leaves the intent to be resolved by its URL alone.
                if (pageUrl.contains("qq") || pageUrl.contains("weixin")) {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
                    in.addCategory(Intent.CATEGORY_BROWSABLE);
                    in.setComponent(null);
                    in.setSelector(null);
                    context.startActivity(in);
                    return true;
                } else {
                    // Such URLs open in a separate activity, and returning true keeps this small
                    // view on its current page.
                    if (pageUrl.contains("bxm_id=")) {//传递到webview中进行展示和点击
                        Intent intent = new Intent(context, ZGH5AdWebviewActivity.class);
                        intent.putExtra("activityUrl", pageUrl);
                        intent.putExtra("game_orientation", "portrait");
                        context.startActivity(intent);

                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(webView, pageUrl);
                    }
                }
            }
        });//如果有跳转微信的就不用加载了

        WebSettings settings = adwebview.getSettings();
        settings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        settings.setSupportZoom(false); // 不支持缩放
        settings.setBuiltInZoomControls(true); // 启用内置缩放控件
        settings.setDisplayZoomControls(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);   //支持 viewport 宽度
        settings.setAllowFileAccess(true);  //设置允许访问文件路径
        settings.setAppCacheEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        adwebview.setWebChromeClient(new WebChromeClient());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the view from the layout captured at show time, the same one it was
                // added to.
                remove(layout);
            }
        });
        // At density 2.75 this is 1375 by 875 px, per dip2px below.
        layout.addView(sWebViewLayout, buildLayoutParams(dip2px(context, 500), dip2px(context, 318)));
    }

    public static void remove(FrameLayout layout) {
        if (sWebViewLayout != null) {
            layout.removeView(sWebViewLayout);
            // Nulling the reference afterwards makes repeated calls no-ops.
            sWebViewLayout = null;
        }
    }

    private static FrameLayout.LayoutParams buildLayoutParams(int width, int height) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest: 318 dp at density 2.75 is 874.5, and
        // adding 0.5 gives 875.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
