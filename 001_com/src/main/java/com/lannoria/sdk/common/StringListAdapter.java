/*
 * Shows a list of strings, one per row in a single TextView, and reuses rows through a ViewHolder
 * kept in each view's tag.
 */
package com.lannoria.sdk.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannoria.sdk.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {
	private ArrayList<String> items;

	public StringListAdapter(ArrayList<String> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder holder;
		if (convertView == null) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cysdk_change_phone_item_tex, null);
			holder = new ViewHolder();
			holder.label = (TextView) v.findViewById(R.id.cysdk_change_phone_item_text);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

		// A null or empty string leaves the label as it was, so a recycled row keeps whatever text
		// it last showed.
		if (items.size()>0 && !TextUtils.isEmpty(items.get(position))) {
			String item = items.get(position);
			holder.label.setText(item);
		}

		return v;
	}

	static class ViewHolder {
		TextView label;
	}
}
