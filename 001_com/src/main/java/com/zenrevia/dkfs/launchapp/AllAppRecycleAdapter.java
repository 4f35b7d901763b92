/*
 * Binds a Vector of FSAppInfo to grid cells that show each app's icon and name, and forwards taps
 * to an OnItemClickListener set by the owner. The adapter keeps the caller's Vector itself rather
 * than a copy it makes, so it reads whatever that Vector holds at bind time. The item count equals
 * the Vector size. A position at or past the end of the data gets a listener that reports a tap
 * with null.
 */
package com.zenrevia.dkfs.launchapp;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.db.FSAppInfo;

import java.util.Vector;

public class AllAppRecycleAdapter extends RecyclerView.Adapter<AllAppRecycleAdapter.ViewHolder> {

    private Vector<FSAppInfo> mData;
    private Activity mActivity;

    public AllAppRecycleAdapter(Vector<FSAppInfo> gameInfoVector, Activity activity) {
        mData = gameInfoVector;
        mActivity = activity;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.all_app_recycle_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // Positions at or past the data size get only a listener that passes null, e.g. with 4
        // entries, position 4.
        if (mData.size() <= position) {
            viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(null);
                    }
                }
            });
        } else {
            final FSAppInfo gameInfo = mData.get(position);
            // A null entry sets nothing, so a recycled holder keeps its previous listener, name
            // and icon.
            if (gameInfo != null) {
                viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(gameInfo);
                        }
                    }
                });

                viewHolder.appName.setText(gameInfo.getAppName());
                // The icon is a Drawable already held by the FSAppInfo, so binding does no loading
                // of its own.
                viewHolder.iconImg.setImageDrawable(gameInfo.getAppIcon());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows; no extra cell is added here, unlike the launch list
        // adapter.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemRoot;
        ImageView iconImg;
        TextView appName;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.all_app_recycle_item_layout_root);
            iconImg = itemView.findViewById(R.id.all_app_recycle_item_icon);
            appName = itemView.findViewById(R.id.all_app_recycle_item_name);
        }
    }

    /**
     * Null until setOnItemClickListener is called; taps before that are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(FSAppInfo gameInfo);
    }
}
