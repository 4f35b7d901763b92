/*
 * Supplies a list of PayItem entries to a list widget, showing each one through a
 * PayCenterItemView row.
 */
package com.lannoria.sdk.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 支付方式列表适配器
 */
public class PayItemAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Kept as given, not copied. A null list makes getCount throw.
	 */
	private List<PayItem> items;
	
	public PayItemAdapter(Context context, List<PayItem> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}
	
	public PayItem getItemAt(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row by binding it again. This relies on PayCenterItemView being the
		// only view type this adapter creates.
		if (convertView != null) {
			((PayCenterItemView) convertView).bind(this.getItemAt(position));
			return convertView;
		}
		PayCenterItemView view = new PayCenterItemView(this.context);
		view.bind(this.getItemAt(position));
		return view;
	}
}
