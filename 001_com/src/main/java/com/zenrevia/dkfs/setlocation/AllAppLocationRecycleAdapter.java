/*
 * Shows a scrolling list of apps, each row with an icon, a name and a location text, and passes
 * row taps to a settable listener. The adapter keeps the caller's Vector of FSAppInfo and binds
 * one entry per position, loading icons through Glide into the holder's cached views.
 */
package com.zenrevia.dkfs.setlocation;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.db.FSAppInfo;

import java.util.Vector;

public class AllAppLocationRecycleAdapter extends RecyclerView.Adapter<AllAppLocationRecycleAdapter.ViewHolder> {


    /**
     * Holds the caller's Vector by reference rather than a copy, so changes to it appear once the
     * adapter is notified.
     */
    private Vector<FSAppInfo> mData;
    private OnItemClickListener mOnItemClickListener;
    private Activity mActivity;

    public AllAppLocationRecycleAdapter(Vector<FSAppInfo> gameInfoVector, Activity context) {
        this.mData = gameInfoVector;
        mActivity = context;
    }

    @NonNull
    @Override
    public AllAppLocationRecycleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AllAppLocationRecycleAdapter.ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.all_app_recycle_location_item_layout, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // A position past the end of the data, or a null entry, binds nothing, leaving the row's
        // views as they were.
        if (mData.size() > i) {
            final FSAppInfo appInfo = mData.get(i);
            if (appInfo != null) {
                // The click handler captures this entry and position at bind time, so the listener
                // gets the position the row had when bound.
                viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(appInfo, i);
                        }
                    }
                });
                // Skips the icon load when the activity is gone, since Glide refuses to start a
                // request for a destroyed activity.
                if (mActivity != null && !mActivity.isDestroyed()) {
                    Glide.with(mActivity).load(appInfo.getAppIconUrl()).into(viewHolder.iconImg);
                }
                viewHolder.appName.setText(appInfo.getAppName());
                // A null or empty location string shows a fixed Chinese label in its place.
                viewHolder.locationInfoText.setText(TextUtils.isEmpty(appInfo.getLocationInfo()) ? "真实位置" : appInfo.getLocationInfo());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null data Vector counts as an empty list.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemRoot;
        ImageView iconImg;
        TextView appName;
        TextView locationInfoText;


        public ViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.all_app_location_recycle_item_layout_root);
            iconImg = itemView.findViewById(R.id.all_app_location_recycle_item_icon);
            appName = itemView.findViewById(R.id.all_app_location_recycle_item_name);
            locationInfoText = itemView.findViewById(R.id.all_app_location_recycle_item_locationinfo);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(FSAppInfo fsAppInfo, int position);
    }

}
