/*
 * Binds each FSAppInfo in a shared vector to a list row showing its name, its icon (loaded with
 * Glide) and its cache size. The cache size is computed on a worker thread, and the row text is
 * then set on the main thread. The row's button passes its entry to the OnItemClickListener set by
 * the owning activity. getFormatSize turns a byte count into two-decimal text in KB, MB, GB or TB.
 */
package com.zenrevia.dkfs.setting;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrevia.commonlib.utils.AndroidUtils;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.db.FSAppInfo;
import com.lannoria.plugin.sdk.ZGVirtualAppUtil;

import java.math.BigDecimal;
import java.util.Vector;

public class ClearCachesRecycleAdapter extends RecyclerView.Adapter<ClearCachesRecycleAdapter.ViewHolder> {

    /**
     * This is the caller's vector itself, held by reference. Changes the caller makes show up
     * after a notify call.
     */
    private Vector<FSAppInfo> mData;
    private Activity mActivity;
    private OnItemClickListener mOnItemClickListener;

    public ClearCachesRecycleAdapter(Vector<FSAppInfo> gameInfoVector, Activity activity) {
        mData = gameInfoVector;
        mActivity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.clear_caches_game_listview_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int pos) {
        // A position past the end of the vector leaves the row unbound instead of throwing.
        if (mData.size() > pos) {
            final FSAppInfo appInfo = mData.get(pos);
            if (appInfo != null) {
                holder.name.setText(appInfo.getAppName());
                // The Glide load starts only while the activity is not destroyed, because Glide
                // refuses loads for a destroyed activity.
                if (mActivity != null && !mActivity.isDestroyed()) {
                    Glide.with(mActivity).load(appInfo.getAppIconUrl()).into(holder.icon);
                }
                AndroidUtils.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cache size is read off the main thread. Only the setText step is
                        // posted back to it.
                        long gameCachesSize = ZGVirtualAppUtil.getAppCacheSize(appInfo.getPackageName());
                        final String sizeMsg = getFormatSize(gameCachesSize);
                        AndroidUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.cachesSize.setText(sizeMsg);
                            }
                        });
                    }
                });
                holder.startBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Until a listener is set, tapping the button does nothing.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(appInfo);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null vector counts as an empty list.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(FSAppInfo gameInfo);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;
        TextView startBut;
        TextView cachesSize;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.caches_item_game_name);
            icon = itemView.findViewById(R.id.caches_item_icon_img);
            startBut = itemView.findViewById(R.id.caches_item_game_tips);
            cachesSize = itemView.findViewById(R.id.caches_item_game_size);
        }
    }

    /**
     * Each unit is 1024 of the unit below it, and the chosen unit is the last one whose value is
     * at least 1, rounded half up to two places. For example, 1536 bytes gives 1.5 KB and about
     * 0.0015 MB, so the result is "1.50KB". 5242880 bytes gives 5 MB, so the result is "5.00MB".
     * Anything under 1024 bytes, including negative sizes, gives "0KB".
     */
    public String getFormatSize(long size) {
        // Anything under 1024 bytes is shown as "0KB".
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return "0KB";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // The double goes through Double.toString, so BigDecimal rounds its short decimal text
            // rather than the double's full binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
