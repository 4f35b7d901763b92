/*
 * A list row that shows one payment method's icon and name. The layout is chosen once in the
 * constructor from the current orientation, and bind refills the two views, so one row can be
 * reused for different items.
 */
package com.lannoria.sdk.pay;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.copy.nostra13.universalimageloader.core.ImageLoader;
import com.lannoria.sdk.R;

/**
 * 支付中心条目视图
 */
public class PayCenterItemView extends RelativeLayout {

	ImageView iconView;
	TextView descView;
	
	public PayCenterItemView(Context context) {
		super(context);
		// Landscape uses cy_item_pay_center and any other orientation uses the portrait layout. A
		// later rotation does not inflate the layout again.
		inflate(context, context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 
		    R.layout.cy_item_pay_center : R.layout.cy_item_pay_center_portrait, this);
		this.iconView = (ImageView) findViewById(R.id.ivIcon);
		this.descView = (TextView) findViewById(R.id.tvDescr);
	}
	
	public void bind(PayItem payItem) {
		// A null item changes nothing, so the row keeps whatever it showed before.
		if (payItem != null) {
			this.descView.setText(payItem.getName());
			ImageLoader.getInstance().displayImage(payItem.getImageUrl(), iconView);
		}
	}
}
