package com.lannoria.plugin.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannoria.zgsdk.R;

import java.util.ArrayList;

/**
 * The share picker's targets, one icon each; getItem gives the ShareIcon.
 */
public class ShareAdapter extends BaseAdapter {
    /**
     * The list is held, not copied, so the owner's changes show after notifyDataSetChanged.
     */
    private final ArrayList<ShareIcon> mIcons;

    public ShareAdapter(ArrayList<ShareIcon> icons) {
        mIcons = icons;
    }

    @Override
    public int getCount() {
        return mIcons.size();
    }

    @Override
    public Object getItem(int position) {
        return mIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on cy_item_share having an ImageView as its root. A recycled view only
        // needs its icon reset.
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cy_item_share, parent, false);
        }
        view.setImageResource(mIcons.get(position).getImgResId());
        return view;
    }
}
