/*
 * A loading dialog whose images come from a skin number in the base config and whose caption comes
 * from the TextStyle given at construction. onCreate sets the layout, swaps in skin images and
 * loads the ring's rotation. onStart starts the rotation and the dot frame animation each time the
 * dialog is shown, and onStop stops both. Skin 0 keeps the layout's own ring, centre and dot
 * images, while skin 1 replaces all three.
 */
package com.lannoria.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.zgsdk.R;
import com.melrevo.annotation.Keep;

/**
 * 等待loading框.
 */
@Keep
public class ZGProgressDialog extends ProgressDialog {

	private ImageView iv_loading_center;
	private ImageView iv_loading_diandian;
	private ImageView iv_progress_text;
	private ImageView iv_loading_circle;
	private FrameLayout fy_loading_circle;
	private Animation animation;
	private AnimationDrawable animationDrawable;
	/**
	 * Chooses the caption image; CommonLoading hides the caption. It must be non-null for skins 0
	 * and 1, since switching on a null enum throws.
	 */
	private TextStyle textStyle;

	public ZGProgressDialog(Context context, TextStyle textStyle) {
		super(context, R.style.CYProgressDialog);
		this.textStyle = textStyle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cy_progress_dialog);// 指定dialog的布局

		ZGBaseConfigHelper.getInstance().getBaseInfo();
		setCanceledOnTouchOutside(false);

		fy_loading_circle = (FrameLayout) findViewById(R.id.fy_loading_circle);
		iv_loading_circle = ((ImageView) findViewById(R.id.iv_loading_circle));
		iv_loading_center = ((ImageView) findViewById(R.id.iv_loading_center));// 指定中心logo区域
		iv_loading_diandian = ((ImageView) findViewById(R.id.iv_loading_diandian));// 指定点点区域
		iv_progress_text = (ImageView) findViewById(R.id.iv_progress_text);// 指定文字说明区域

		// Skins other than 0 and 1 match no case, so the layout's default images and caption stay,
		// whatever the TextStyle.
		switch (ZGBaseConfigHelper.getInstance().getBaseInfo().getmLoadingSkin()) {
			case 0:// 皮肤1
				switch (textStyle) {
					case IsLoading:
						iv_progress_text.setImageResource(R.drawable.cy_progress_text_loading);// 动态更新文字区域内容
						break;
					case PicLoading:
						iv_progress_text.setImageResource(R.drawable.cy_progress_text_pic);// 动态更新文字区域内容
						break;
					case CommonLoading:
						iv_progress_text.setVisibility(View.INVISIBLE);// 通常情况下不显示文字区域
						break;
				}
				break;

			case 1:// 皮肤2
				iv_loading_circle.setImageResource(R.drawable.cy_progress_circle_skin1);// 动态更新皮肤外圈圖片
				iv_loading_center.setImageResource(R.drawable.cy_progress_center_skin1);// 动态更新中心logo图片
				// The dots are a frame animation set as a background, which is why it is read back
				// with getBackground further down.
				iv_loading_diandian.setBackgroundResource(R.drawable.cy_progress_round_anim_skin1);// 动态更新点点圖片
				switch (textStyle) {
					case IsLoading:
						iv_progress_text.setImageResource(R.drawable.cy_progress_text_loading_skin1);// 动态更新文字区域内容
						break;
					case PicLoading:
						iv_progress_text.setImageResource(R.drawable.cy_progress_text_pic_skin1);// 动态更新文字区域内容
						break;
					case CommonLoading:
						iv_progress_text.setVisibility(View.INVISIBLE);// 通常情况下不显示文字区域
						break;
				}
				break;
		}

		animation =
				AnimationUtils.loadAnimation(getContext(), R.anim.cy_progress_circle_anim);
		// setFillAfter keeps the ring at its final rotation when the animation ends, instead of
		// snapping back.
		animation.setFillAfter(true);
		// The cast needs the dots background to be an AnimationDrawable in every skin; otherwise
		// it throws here.
		animationDrawable = (AnimationDrawable) iv_loading_diandian.getBackground();
		animationDrawable.start();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onCreate runs before onStart, so the animation is already loaded the first time the
		// dialog is shown. onStop lets the dots go, so each show takes them up again.
		if (animation != null)
			iv_loading_circle.startAnimation(animation);// 进度条开始旋转
		animationDrawable = (AnimationDrawable) iv_loading_diandian.getBackground();
		animationDrawable.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// clearAnimation halts the ring's rotation while the dialog is not shown.
		iv_loading_circle.clearAnimation();// 进度条停止旋转
		animationDrawable.stop();
		animationDrawable = null;
	}

	/**
	 * CommonLoading shows no caption; the other two each pick a caption image for the active skin.
	 */
	public enum TextStyle {
		IsLoading, PicLoading, CommonLoading
	}
}
