/*
 * Shows a rotating list of notices, one row per JSON object, each row a small round avatar next to
 * a single line of title text. addNotice rebuilds every row from the list and keeps that list.
 * onClick later uses each text view's tag as an index back into the list, reads "money" and passes
 * it with the position to the registered listener. The flipper switches rows every five seconds,
 * using the notice_in and notice_out animations set in init.
 */
package com.zenrevia.commonlib.myview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.copy.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevia.xyx.R;

import java.util.List;

import org.json.JSONObject;

public class ImageTextNoticeView extends ViewFlipper implements View.OnClickListener {

    private Context mContext;
    private OnNoticeClickListener mOnNoticeClickListener;
    /**
     * Held by reference from the last addNotice call. The indices stored as view tags point into
     * this list, so it must keep the same order and size while the rows are shown.
     */
    private List<JSONObject> mNotices;

    public ImageTextNoticeView(Context context) {
        super(context);
        init(context);
    }

    public ImageTextNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors come here. mContext must be set before the animations load, and dp2px also
     * relies on it later.
     */
    private void init(Context context) {
        mContext = context;
        this.setFlipInterval(5000);
        this.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.notice_in));
        this.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.notice_out));
    }

    public interface OnNoticeClickListener {
        void onNoticeClick(int position, String money);
    }

    /**
     * Each call first discards all current rows. color goes through Color.parseColor, which throws
     * IllegalArgumentException for a string it cannot parse. A missing "title" or "headUrl" key
     * becomes an empty string through optString.
     */
    public void addNotice(List<JSONObject> notices, String color) {
        mNotices = notices;
        this.removeAllViews();
        for (int i = 0; i < mNotices.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout imageLayout = new RelativeLayout(mContext);
            imageLayout.setGravity(Gravity.CENTER);
            imageLayout.setPadding(dp2px(2), dp2px(2), dp2px(2), dp2px(2));
            imageLayout.setBackground(mContext.getDrawable(R.drawable.wz_scratch_reward_user_head_bg));
            linearLayout.addView(imageLayout, new LinearLayout.LayoutParams(dp2px(20), dp2px(20)));
            CircleImageView headImgView = new CircleImageView(mContext);
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(dp2px(18), dp2px(18));
            headImgView.setLayoutParams(imgParams);
            imageLayout.addView(headImgView, imgParams);
            String notice = notices.get(i).optString("title");
            TextView textView = new TextView(mContext);
            textView.setSingleLine();
            textView.setText(notice);
            textView.setTextSize(9);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.parseColor(color));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The row index is stored as a boxed Integer tag so onClick can find its notice. Only
            // the text is clickable, not the avatar.
            textView.setTag(i);
            textView.setOnClickListener(this);
            textView.setPadding(dp2px(2), 0, 0, 0);
            linearLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            this.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            String headUrl = notices.get(i).optString("headUrl");
            // With no head URL the avatar view is left without an image.
            if (!TextUtils.isEmpty(headUrl)) {
                ImageLoader.getInstance().displayImage(headUrl, headImgView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is only set in addNotice, so this assumes the click came from one of those text
        // views. "money" is an empty string when the key is absent, and nothing is called when no
        // listener is registered.
        int position = (int) v.getTag();
        String money = mNotices.get(position).optString("money");
        if (mOnNoticeClickListener != null) {
            mOnNoticeClickListener.onNoticeClick(position, money);
        }
    }

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        this.mOnNoticeClickListener = onNoticeClickListener;
    }

    /**
     * The cast truncates toward zero: at a density of 2.75, 2 dp gives 5.5, which becomes 5 px.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }
}
