/*
 * Binds a Vector of FSAppInfo to grid cells and adds one more cell at the end that offers to add
 * an app. Each data cell loads its icon from a URL with Glide and shows either the app name or a
 * long-press hint, according to isShowLongClickTips. Taps and long presses are forwarded, with the
 * entry and its position, to listeners set by the owner. The trailing add cell reports a tap with
 * a null entry and a position equal to the data size. Because holders are recycled, the add cell
 * and each non-null data cell set their own padding, image, visibility and listeners.
 */
package com.zenrevia.dkfs.launchapp;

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

public class LaunchAppRecycleAdapter extends RecyclerView.Adapter<LaunchAppRecycleAdapter.ViewHolder> {

    private Vector<FSAppInfo> mData;
    private Activity mActivity;

    public LaunchAppRecycleAdapter(Vector<FSAppInfo> gameInfoVector, Activity activity) {
        mData = gameInfoVector;
        mActivity = activity;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.launch_app_recycle_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // A position equal to the data size is the add cell; e.g. 3 apps give positions 0 to 2 for
        // the apps and 3 for the add cell.
        if (mData.size() <= position) {
            // getDimension returns pixels as a float and the cast drops the fraction; this insets
            // only the add icon, and app icons get zero padding below.
            int paddingNum = (int) mActivity.getResources().getDimension(R.dimen.dp_5);
            viewHolder.iconImg.setPadding(paddingNum, paddingNum, paddingNum, paddingNum);

            viewHolder.iconImg.setImageDrawable(mActivity.getDrawable(R.drawable.ic_add_circle));
            viewHolder.appName.setVisibility(View.VISIBLE);
            viewHolder.appName.setText("添加App");
            viewHolder.longClickTips.setVisibility(View.GONE);

            viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The null entry tells the listener that the add cell was tapped.
                        mOnItemClickListener.onItemClick(null, position);
                    }
                }
            });
            // a recycled holder may still carry a clone's long-press
            viewHolder.itemRoot.setOnLongClickListener(null);
        } else {
            final FSAppInfo gameInfo = mData.get(position);
            // A null entry sets nothing, so the recycled holder keeps whatever it showed before.
            if (gameInfo != null) {
                viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(gameInfo, position);
                        }
                    }
                });

                viewHolder.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (mOnItemLongClickListener != null) {
                            mOnItemLongClickListener.onItemLongClick(gameInfo, position);
                        }
                        // Returning true consumes the press, so no click fires after the long
                        // press.
                        return true;
                    }
                });

                viewHolder.appName.setText(gameInfo.getAppName());
                // Glide is not started for a destroyed activity; with no icon URL a recycled
                // holder drops the image it showed before.
                if (mActivity != null && !mActivity.isDestroyed() && !TextUtils.isEmpty(gameInfo.getAppIconUrl())) {
                    Glide.with(mActivity).load(gameInfo.getAppIconUrl()).into(viewHolder.iconImg);
                } else {
                    viewHolder.iconImg.setImageDrawable(null);
                }
                // Undoes the inset the add cell may have left on a recycled holder.
                viewHolder.iconImg.setPadding(0, 0, 0, 0);

                // The hint replaces the name rather than appearing beside it.
                if (gameInfo.isShowLongClickTips()) {
                    viewHolder.appName.setVisibility(View.GONE);
                    viewHolder.longClickTips.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.appName.setVisibility(View.VISIBLE);
                    viewHolder.longClickTips.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size, for the trailing add cell; null data shows no cells, not
        // even the add cell.
        return mData == null ? 0 : mData.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemRoot;
        ImageView iconImg;
        TextView appName;
        TextView longClickTips;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.launch_app_recycle_item_layout_root);
            iconImg = itemView.findViewById(R.id.launch_app_recycle_item_icon);
            appName = itemView.findViewById(R.id.launch_app_recycle_item_name);
            longClickTips = itemView.findViewById(R.id.launch_app_recycle_item_long_click_tips);
        }
    }

    /**
     * Null until set; taps are then dropped.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Null until set; long presses are still consumed but reported to no one.
     */
    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public interface OnItemClickListener {
        /**
         * itemPosition is the position captured when the cell was bound, not looked up again at
         * tap time.
         */
        void onItemClick(FSAppInfo gameInfo, int itemPosition);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(FSAppInfo gameInfo, int itemPosition);
    }
}
