/*
 * Associates each share-target constant with a drawable resource id from the SDK's R class, and
 * returns that id through getImgResId.
 */
package com.lannoria.plugin.sdk;

import com.lannoria.zgsdk.R;

public enum ShareIcon {
	 SHARE_TO_WX_TIME_LINE(R.drawable.cy_ic_frindegroup),
     SHARE_TO_WX_SESSION(R.drawable.cy_ic_weixin),
     SHARE_TO_QQ_SESSION(R.drawable.cy_ic_qq),
     SHARE_TO_QZONE_SESSION(R.drawable.cy_ic_qzone),
     SHARE_TO_SINA(R.drawable.cy_ic_sina),
     SHARE_TO_FACEBOOK(R.drawable.cy_ic_facebook);

	private int imgId;

	private ShareIcon() {
	}

	/**
	 * Every listed constant is built through this constructor.
	 */
	private ShareIcon(int imgId) {
		this.imgId = imgId;
	}
	
	public int getImgResId() {
		return imgId;
	}
}
