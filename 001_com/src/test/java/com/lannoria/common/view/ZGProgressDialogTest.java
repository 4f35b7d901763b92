package com.lannoria.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.zgsdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZGProgressDialogTest {

    /**
     * The skin lives on the shared config singleton. Resetting it keeps one test's skin from
     * leaking into the next test in the same process.
     */
    @After
    public void tearDown() {
        ZGBaseConfigHelper.getInstance().getBaseInfo().setmLoadingSkin(0);
    }

    @Test
    public void showsTheSpinnerWithItsCaptionAndStopsTheDotsWhenDismissed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PicLoading shows the caption image checked below.
        ZGProgressDialog dialog = new ZGProgressDialog(activity, ZGProgressDialog.TextStyle.PicLoading);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ViewShots.save(dialog.getWindow().getDecorView(), "zg_progress_dialog");

        ImageView caption = (ImageView) dialog.findViewById(R.id.iv_progress_text);
        // getCreatedFromResId tells which drawable resource the image came from.
        assertEquals(R.drawable.cy_progress_text_pic, shadowOf(caption.getDrawable()).getCreatedFromResId());
        AnimationDrawable dots = (AnimationDrawable) dialog.findViewById(R.id.iv_loading_diandian).getBackground();
        // The dots animate only while the dialog is showing.
        assertTrue(dots.isRunning());
        dialog.dismiss();
        assertFalse(dots.isRunning());

        // the same dialog shown again
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dots.isRunning());
        dialog.dismiss();
        assertFalse(dots.isRunning());
    }

    @Test
    public void skinOneSwapsTheArtAndCommonLoadingHidesTheCaption() throws Exception {
        // Set before building the dialog, so the views come up with skin 1.
        ZGBaseConfigHelper.getInstance().getBaseInfo().setmLoadingSkin(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZGProgressDialog dialog = new ZGProgressDialog(activity, ZGProgressDialog.TextStyle.CommonLoading);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ViewShots.save(dialog.getWindow().getDecorView(), "zg_progress_dialog_skin1");

        ImageView center = (ImageView) dialog.findViewById(R.id.iv_loading_center);
        assertEquals(R.drawable.cy_progress_center_skin1, shadowOf(center.getDrawable()).getCreatedFromResId());
        // INVISIBLE, not GONE, so the caption still takes its space and the layout keeps its
        // shape.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.iv_progress_text).getVisibility());
    }
}
