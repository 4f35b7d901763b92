/*
 * Places a web view panel at a given position and size inside a FrameLayout, with a centred
 * progress spinner. The spinner is removed when the page finishes or fails to load. The container
 * is kept in a static field, so each show first removes the previous panel. remove detaches the
 * container and clears the field. Position, size and URL are read from a JSON object.
 */
package com.lannoria.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class ZGFitWebView {

	/**
	 * The live container, shared by show, remove and the page callbacks, which read it when a load
	 * ends.
	 */
	private static RelativeLayout sWebViewLayout;

	public static void show(Context ctx, FrameLayout panel, JSONObject params) {
		remove(panel);
		// Missing keys read as 0, and as an empty URL for the url key, so an absent width or
		// height gives a zero-sized panel.
		int x = params.optInt("x");
		int y = params.optInt("y");
		int h = params.optInt("height");
		int w = params.optInt("width");
		final String url = params.optString("url");
		final ProgressBar progressBar = new ProgressBar(ctx);
		final ZGWebView webView =
				new ZGWebView(ctx, url, new ZGWebView.Callback() {
					@Override
					public void onPageFinished(WebView view, String url) {
						// The callback reads the static field when the load ends, so if show ran
						// again in the meantime it acts on the newer container.
						if (sWebViewLayout != null && progressBar != null)
							sWebViewLayout.removeView(progressBar);
						view.requestFocus();
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						if (sWebViewLayout != null && progressBar != null)
							sWebViewLayout.removeView(progressBar);
						view.requestFocus();
					}

					@Override
					public void onDismiss() {

					}
				});

		sWebViewLayout = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		sWebViewLayout.addView(progressBar, progressBarParams);
		RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		sWebViewLayout.addView(webView, webViewLayoutParams);
		// The view starts unfocusable; the page callbacks call requestFocus once loading ends.
		webView.setFocusable(false);

		panel.addView(sWebViewLayout, buildLayoutParams(w, h, x, y));
		panel.invalidate();
	}

	public static void remove(FrameLayout panel) {
		if (sWebViewLayout != null) {
			panel.removeView(sWebViewLayout);
			sWebViewLayout = null;
		}
	}

	private static FrameLayout.LayoutParams buildLayoutParams(int width, int height, int x, int y) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		// LEFT|TOP gravity makes the margins act as x and y offsets from the panel's top-left
		// corner.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.leftMargin = x;
		params.topMargin = y;
		return params;
	}

}
