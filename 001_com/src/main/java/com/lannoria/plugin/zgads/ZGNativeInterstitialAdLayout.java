/*
 * Shows a native interstitial ad in a full-screen AlertDialog and reports its lifecycle through
 * ZGNativeInterstitialCallback. The constructor inflates either the big or the regular layout and
 * caches its child views; only the big layout supplies the large image view, so that field stays
 * null otherwise. addAdView creates and shows the dialog and adds the supplied view to its window.
 * It then fills text and images into the cached views and wires the close, cancel and optional
 * click handlers. setListener must be called before addAdView for onShow and onError to reach the
 * caller. closeAdDialog dismisses the dialog from outside.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.copy.nostra13.universalimageloader.core.ImageLoader;
import com.lannoria.common.view.widget.ZGShimmerLayout;
import com.lannoria.zgsdk.R;

public class ZGNativeInterstitialAdLayout extends RelativeLayout {
    public LinearLayout zg_native_interstitial_ad_linearlayout;
    public ImageView zg_native_interstitial_ad_icon;
    public TextView zg_native_interstitial_ad_title;
    public TextView zg_native_interstitial_ad_des;
    public TextView zg_native_interstitial_ad_but;
    public ImageView zg_native_interstitial_ad_logo_img;
    public ImageView zg_native_interstitial_ad_close;
    /**
     * Holds the dialog from the latest addAdView call, which closeAdDialog and the listeners act
     * on. It stays null until addAdView gets past its argument check.
     */
    private AlertDialog alertDialog;
    /**
     * Optional. Every use is null-checked, so events are dropped silently while no callback is
     * set.
     */
    private ZGNativeInterstitialCallback callback;
    public ImageView zg_native_interstitial_ad_img_big;
    public ZGShimmerLayout zg_native_interstitial_ad_shimerlayout;

    public ZGNativeInterstitialAdLayout(Context context, boolean isBigAD) {
        super(context);
        // Both branches fill the same fields from different ids. The regular branch never assigns
        // zg_native_interstitial_ad_img_big.
        if (isBigAD) {
            LayoutInflater.from(context).inflate(R.layout.zg_native_interstitial_ad_big_layout, this);
            zg_native_interstitial_ad_linearlayout = (LinearLayout) findViewById(R.id.zg_native_interstitial_ad_linearlayout_big);
            zg_native_interstitial_ad_icon = (ImageView) findViewById(R.id.zg_native_interstitial_ad_icon_big);
            zg_native_interstitial_ad_title = (TextView) findViewById(R.id.zg_native_interstitial_ad_title_big);
            zg_native_interstitial_ad_des = (TextView) findViewById(R.id.zg_native_interstitial_ad_des_big);
            zg_native_interstitial_ad_but = (TextView) findViewById(R.id.zg_native_interstitial_ad_but_big);
            zg_native_interstitial_ad_logo_img = (ImageView) findViewById(R.id.zg_native_interstitial_ad_logo_img_big);
            zg_native_interstitial_ad_close = (ImageView) findViewById(R.id.zg_native_interstitial_ad_close_big);
            zg_native_interstitial_ad_img_big = (ImageView) findViewById(R.id.zg_native_interstitial_ad_img_big);
            zg_native_interstitial_ad_shimerlayout = (ZGShimmerLayout) findViewById(R.id.zg_native_interstitial_ad_shimerlayout_big);
        } else {
            LayoutInflater.from(context).inflate(R.layout.zg_native_interstitial_ad_layout, this);
            zg_native_interstitial_ad_linearlayout = (LinearLayout) findViewById(R.id.zg_native_interstitial_ad_linearlayout);
            zg_native_interstitial_ad_icon = (ImageView) findViewById(R.id.zg_native_interstitial_ad_icon);
            zg_native_interstitial_ad_title = (TextView) findViewById(R.id.zg_native_interstitial_ad_title);
            zg_native_interstitial_ad_des = (TextView) findViewById(R.id.zg_native_interstitial_ad_des);
            zg_native_interstitial_ad_but = (TextView) findViewById(R.id.zg_native_interstitial_ad_but);
            zg_native_interstitial_ad_logo_img = (ImageView) findViewById(R.id.zg_native_interstitial_ad_logo_img);
            zg_native_interstitial_ad_close = (ImageView) findViewById(R.id.zg_native_interstitial_ad_close);
            zg_native_interstitial_ad_shimerlayout = (ZGShimmerLayout) findViewById(R.id.zg_native_interstitial_ad_shimerlayout);
        }
    }

    public void setListener(ZGNativeInterstitialCallback zgNativeInterstitialCallback) {
        this.callback = zgNativeInterstitialCallback;
    }

    public interface ZGNativeInterstitialCallback {
        void onShow();

        void onClose();

        void onClick();

        void onError(String error);
    }

    public void addAdView(Activity activity, View adView, String title, String des, String iconPath, String bigImgPath, int downType) {
        addAdView(activity, adView, title, des, iconPath, bigImgPath, downType, false);
    }

    public void addAdView(Activity activity, View adView, String title, String des, String iconPath, String bigImgPath, int downType, boolean isListenClick) {
        // With a null activity or view, no dialog is created and only onError fires, so
        // alertDialog keeps its previous value.
        if (activity == null || adView == null) {
            if (callback != null) {
                callback.onError("参数有误");
            }
            return;
        }
        // A touch outside does not close the dialog, but a back press cancels it and reaches the
        // cancel listener below. onShow fires right after show, before the ad content is added or
        // filled in.
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.show();

        if (callback != null) {
            callback.onShow();
        }
        Window window = alertDialog.getWindow();
        // The flags are applied only on API 11 and above, where setSystemUiVisibility exists.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // Immersive full-screen: hide navigation and status bars
            window.getDecorView().setSystemUiVisibility(5894);
        }
        // adView fills the dialog window. The fields filled below belong to this layout, not to
        // adView, so they appear on screen only when adView is this layout or contains it.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        window.addContentView(adView, layoutParams);
        zg_native_interstitial_ad_title.setText(TextUtils.isEmpty(title) ? "" : title);
        zg_native_interstitial_ad_des.setText(TextUtils.isEmpty(des) ? "" : des);
        // The null checks cover views a layout may lack. The regular layout has no big image view,
        // so bigImgPath is ignored there.
        if (!TextUtils.isEmpty(iconPath) && zg_native_interstitial_ad_icon != null) {
            ImageLoader.getInstance().displayImage(iconPath, zg_native_interstitial_ad_icon);
        }
        if (!TextUtils.isEmpty(bigImgPath) && zg_native_interstitial_ad_img_big != null) {
            ImageLoader.getInstance().displayImage(bigImgPath, zg_native_interstitial_ad_img_big);
        }
        // A downType of 2 labels the button for download. Any other value labels it for viewing
        // details.
        if (downType == 2) {
            zg_native_interstitial_ad_but.setText("点击下载");
        } else {
            zg_native_interstitial_ad_but.setText("查看详情");
        }
        // dismiss does not fire the OnCancelListener, so the close icon reports onClose once here.
        // A back press instead reports it through onCancel.
        zg_native_interstitial_ad_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (callback != null) {
                    callback.onClose();
                }
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });

        // With isListenClick, a tap anywhere in the content area reports onClick, then dismisses
        // the dialog and reports onClose. Without a callback the tap does nothing and the dialog
        // stays open.
        if (isListenClick) {
            zg_native_interstitial_ad_linearlayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClick();
                        alertDialog.dismiss();
                        callback.onClose();
                    }
                }
            });
        }
    }

    /**
     * Does nothing if no dialog exists or it is already hidden, so repeated calls report onClose
     * at most once per showing. The shimmer animation is stopped only on this path, not when the
     * close icon or a back press closes the dialog.
     */
    public void closeAdDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            if (callback != null) {
                callback.onClose();
            }
            if (Build.VERSION.SDK_INT > 10) {
                if (zg_native_interstitial_ad_shimerlayout != null) {
                    zg_native_interstitial_ad_shimerlayout.stopShimmerAnimation();
                }
            }
        }
    }
}
