/*
 * Builds an ad banner view by inflating zg_native_banner_ad_layout into itself and caching its
 * child views in public fields, so callers can reach them directly. setAdContentView fills the
 * title, description and icon. It switches the icon, action button and logo between two size
 * presets chosen by isBigIcon, and adType chooses the button image. The constructor must run
 * before setAdContentView, because every field that method uses is looked up there.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.copy.nostra13.universalimageloader.core.ImageLoader;
import com.lannoria.zgsdk.R;

public class ZGNativeBannerAdLayout extends LinearLayout {
    public LinearLayout zg_native_ad_container;
    public TextView zg_title_tv;
    public TextView zg_desc_tv;
    public ImageView zg_icon_iv;
    public ImageView zg_logo_iv;
    public ImageView zg_native_banner_ad_close;
    public ImageView zg_native_banner_ad_click_but;
    public ImageView zg_native_banner_logo_img;

    public ZGNativeBannerAdLayout(Context context) {
        super(context);
        // With a non-null root, the layout's views are attached as children of this banner, so the
        // findViewById calls below search them; an id not in that layout yields null.
        LayoutInflater.from(context).inflate(R.layout.zg_native_banner_ad_layout, this);
        zg_native_ad_container = (LinearLayout) findViewById(R.id.zg_native_banner_ad_container);
        zg_title_tv = (TextView) findViewById(R.id.zg_native_banner_title_tv);
        zg_desc_tv = (TextView) findViewById(R.id.zg_native_banner_desc_tv);
        zg_icon_iv = (ImageView) findViewById(R.id.zg_native_banner_icon_iv);
        // zg_logo_iv and zg_native_banner_logo_img are looked up with the same id, so both refer
        // to the same ImageView.
        zg_logo_iv = (ImageView) findViewById(R.id.zg_native_banner_logo_img);
        zg_native_banner_ad_close = (ImageView) findViewById(R.id.zg_native_banner_ad_close);
        zg_native_banner_ad_click_but = (ImageView) findViewById(R.id.zg_native_banner_ad_click_but);
        zg_native_banner_logo_img = (ImageView) findViewById(R.id.zg_native_banner_logo_img);
    }

    /**
     * Null or empty title and des become empty strings. The icon is reloaded and resized only when
     * imgPath is non-empty, so an empty path leaves the previous image and size in place. When
     * isShowBut is false, the button is hidden and no button or logo resizing happens.
     */
    public void setAdContentView(Activity activity, String title, String des, String imgPath, int adType, boolean isShowBut,
                                 boolean isBigIcon) {
        zg_title_tv.setText(TextUtils.isEmpty(title) ? "" : title);
        zg_desc_tv.setText(TextUtils.isEmpty(des) ? "" : des);
        if (!TextUtils.isEmpty(imgPath)) {
            if (isBigIcon) {
                // Big preset: a 50 dp square icon with a 12 dp left margin. Inside this
                // LinearLayout subclass, LayoutParams resolves to LinearLayout.LayoutParams, which
                // carries the gravity field set below.
                LayoutParams params = new LayoutParams(AdUtils.dip2px(activity, 50), AdUtils.dip2px(activity, 50));
                params.setMargins(AdUtils.dip2px(activity, 12), AdUtils.dip2px(activity, 10), AdUtils.dip2px(activity, 10),
                        AdUtils.dip2px(activity, 10));
                params.gravity = Gravity.CENTER_VERTICAL;
                zg_icon_iv.setLayoutParams(params);
            } else {
                // Small preset: a 40 dp square icon with a wider 18 dp left margin. The top, right
                // and bottom margins match the big preset at 10 dp.
                LayoutParams params = new LayoutParams(AdUtils.dip2px(activity, 40), AdUtils.dip2px(activity, 40));
                params.setMargins(AdUtils.dip2px(activity, 18), AdUtils.dip2px(activity, 10), AdUtils.dip2px(activity, 10),
                        AdUtils.dip2px(activity, 10));
                params.gravity = Gravity.CENTER_VERTICAL;
                zg_icon_iv.setLayoutParams(params);
            }
            // FIT_XY stretches the loaded image to fill the fixed square regardless of its aspect
            // ratio.
            zg_icon_iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(imgPath, zg_icon_iv);
        }
        if (isShowBut) {
            zg_native_banner_ad_click_but.setVisibility(View.VISIBLE);
            // adType 2 picks the download artwork. Every other value, including 0 or a negative,
            // picks the web artwork.
            if (adType == 2) {
                zg_native_banner_ad_click_but.setImageResource(R.drawable.zg_native_banner_ad_dowload_img);
            } else {
                zg_native_banner_ad_click_but.setImageResource(R.drawable.zg_native_banner_ad_web_img);
            }
            if (isBigIcon) {
                // The cast requires the button's parent in the inflated layout to be a
                // RelativeLayout. The existing params are edited in place and reapplied, so rules
                // set in the XML are kept.
                RelativeLayout.LayoutParams butParams = (RelativeLayout.LayoutParams) zg_native_banner_ad_click_but
                        .getLayoutParams();
                butParams.width = AdUtils.dip2px(activity, 70);
                butParams.height = AdUtils.dip2px(activity, 28);
                butParams.rightMargin = AdUtils.dip2px(activity, 12);
                zg_native_banner_ad_click_but.setLayoutParams(butParams);
                RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) zg_logo_iv.getLayoutParams();
                logoParams.width = AdUtils.dip2px(activity, 30);
                logoParams.height = AdUtils.dip2px(activity, 13);
                zg_logo_iv.setLayoutParams(logoParams);
            } else {
                RelativeLayout.LayoutParams butParams = (RelativeLayout.LayoutParams) zg_native_banner_ad_click_but
                        .getLayoutParams();
                // The small preset sets only the size and leaves rightMargin untouched. It keeps
                // the XML value, or the 12 dp from an earlier big-preset call on the same view.
                butParams.width = AdUtils.dip2px(activity, 55);
                butParams.height = AdUtils.dip2px(activity, 20);
                zg_native_banner_ad_click_but.setLayoutParams(butParams);
                RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) zg_logo_iv.getLayoutParams();
                logoParams.width = AdUtils.dip2px(activity, 21);
                logoParams.height = AdUtils.dip2px(activity, 8);
                zg_logo_iv.setLayoutParams(logoParams);
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
            zg_native_banner_ad_click_but.setVisibility(View.GONE);
        }
    }
}
