package com.zenrevia.commonlib.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.copy.nostra13.universalimageloader.core.ImageLoader;
import com.copy.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannoria.common.view.ViewShots;
import com.zenrevia.xyx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics, so ViewShots.save renders real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTextNoticeViewTest {

    @Test
    public void showsOneRowPerNoticeWithItsAvatarAndATitleTapReportsTheMoney() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view loads avatars through the image loader, so the loader must be set up before
        // addNotice.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        ImageTextNoticeView view = new ImageTextNoticeView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 60));
        final List<String> clicks = new ArrayList<String>();
        view.setOnNoticeClickListener(new ImageTextNoticeView.OnNoticeClickListener() {
            @Override
            public void onNoticeClick(int position, String money) {
                clicks.add(position + ":" + money);
            }
        });
        List<JSONObject> notices = Arrays.asList(
                new JSONObject().put("title", "玩家小明刮出 5 元红包").put("money", "5")
                        .put("headUrl", "drawable://" + R.drawable.zg_float_ball),
                new JSONObject().put("title", "玩家小红刮出 8 元红包").put("money", "8"));

        view.addNotice(notices, "#FF212121");

        // One row per notice.
        assertEquals(2, view.getChildCount());
        ImageView firstAvatar = avatar(view, 0);
        // Decoding finishes off the test thread. This polls up to 50 × 100 ms = 5 s, idling so the
        // posted result lands.
        for (int i = 0; i < 50 && firstAvatar.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(firstAvatar.getDrawable());
        assertNull(avatar(view, 1).getDrawable());
        // Row layout: child 0 is a frame holding the avatar, and child 1 is the title.
        TextView second = (TextView) ((LinearLayout) view.getChildAt(1)).getChildAt(1);
        assertEquals("玩家小红刮出 8 元红包", second.getText().toString());
        second.performClick();
        // A title tap reports the row position and that notice's money value.
        assertEquals("[1:8]", clicks.toString());
        ViewShots.save(view, "image_text_notice");
    }

    /**
     * The same row layout: the avatar is the first child of the row's first child.
     */
    private static ImageView avatar(ImageTextNoticeView view, int row) {
        View frame = ((LinearLayout) view.getChildAt(row)).getChildAt(0);
        return (ImageView) ((ViewGroup) frame).getChildAt(0);
    }
}
