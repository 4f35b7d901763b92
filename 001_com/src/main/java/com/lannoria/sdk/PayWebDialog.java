/*
 * Shows a payment web page full screen inside an AlertDialog, and when the dialog is dismissed it
 * asks the server for the order's result and passes it to the plugin callback. The constructor
 * only stores its arguments, and the window and web view are built in onCreate. show() opens a
 * loading dialog after the dialog itself appears; the web view's page-finished and error callbacks
 * close it, and so does onStop. The web view's own onDismiss closes this dialog, which fires the
 * dismiss listener and so the result request.
 */
package com.lannoria.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebView;
import com.lannoria.common.view.ZGProgressDialog;
import com.lannoria.common.view.ZGWebView;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;

import org.json.JSONObject;

/**
 * 全屏显示网页的对话框，加载期间显示进度框
 */
public class PayWebDialog extends AlertDialog {

    /**
     * Kept from the constructor: url is loaded by the web view, payInfo identifies the order in
     * the result request, and callback receives the final code and message.
     */
    private String url;
    private Context context;
    private IPluginCallback callback;
    private ZGPayInfo payInfo;
    /**
     * A new one is created on each show(), and the field is null until the first show, which
     * dismissProgress allows for.
     */
    private ProgressDialog progressDialog;
    private String message;

    public PayWebDialog(Context context, String url, ZGPayInfo payInfo, IPluginCallback callback) {
        super(context);
        this.context = context;
        this.url = url;
        this.payInfo = payInfo;
        this.callback = callback;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the full size and the fullscreen flag are set on the window, so the page also
        // covers the status bar area.
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Load errors only hide the progress dialog and the page stays open, so the user can still
        // close it, and the result is still queried on dismiss.
        ZGWebView webView = new ZGWebView(context, url, new ZGWebView.Callback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgress();
            }

            @Override
            public void onDismiss() {
                // Closing from inside the page goes through dismiss(), so it reaches the same
                // dismiss listener as any other close.
                PayWebDialog.this.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissProgress();
            }
        }, null);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // However the page is closed, the order's state is asked for and reported once.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                reportResult();
            }
        });
    }

    /**
     * SUCCEED when the server has the order paid; otherwise H5_PAY_DIALOG_DISMISS (closed unpaid,
     * or the state is not known).
     */
    private void reportResult() {
        new RequestApi().getPayResult(payInfo, new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                // Only status 1 counts as paid; a missing status reads as 0 through optInt and is
                // reported as not completed. On success the server's paymentId is passed on, or an
                // empty string if it is absent.
                if (response.optInt("status") == 1) {
                    callback.onFinished(ZGErrorCode.SUCCEED, response.optString("paymentId"));
                } else {
                    callback.onFinished(ZGErrorCode.H5_PAY_DIALOG_DISMISS, "未完成支付");
                }
            }

            @Override
            public void onError(String error) {
                // A failed request is reported the same way as an unpaid close, with the request's
                // error text as the message.
                callback.onFinished(ZGErrorCode.H5_PAY_DIALOG_DISMISS, error);
            }
        });
    }

    @Override
    public void show() {
        // The window changes come after super.show(), which is what runs onCreate on the first
        // show.
        super.show();
        // 清除不可获取焦点的标志，使软键盘可以弹出
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Each call replaces the field, so dismissProgress can only reach the most recently shown
        // loading dialog.
        progressDialog = new ZGProgressDialog(getContext(), ZGProgressDialog.TextStyle.IsLoading);
        progressDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This also closes the loading dialog when the page is dismissed before it has finished
        // loading.
        dismissProgress();
    }

    private void dismissProgress() {
        // Both checks are needed because three callers (page finished, load error and onStop) may
        // run before show() or after the loading dialog is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
