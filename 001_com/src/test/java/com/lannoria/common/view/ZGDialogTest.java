package com.lannoria.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lannoria.zgsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZGDialogTest {

    /**
     * Listeners log here in click order, and the assertions compare the whole list.
     */
    private final List<String> mEvents = new ArrayList<String>();

    @Test
    public void plainDialogShowsTitleMessageAndTwoButtonsAndThePositiveOneFiresAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // show() returns the AlertDialog it built, so the test can look up its views.
        AlertDialog dialog = new ZGDialog.Builder(activity)
                .setTitle("购买确认")
                .setMessage("确认花费 6 元购买 60 钻石？")
                .setNegativeButton("再想想", listener("negative"))
                .setPositiveButton("购买", listener("positive"))
                .show();
        // Lets show-time posts run before the snapshot and the view lookups.
        shadowOf(Looper.getMainLooper()).idle();
        ViewShots.save(dialog.getWindow().getDecorView(), "zg_dialog");

        assertEquals("购买确认", text(dialog, R.id.alertTitle));
        assertEquals("确认花费 6 元购买 60 钻石？", text(dialog, R.id.message));
        assertEquals("再想想", text(dialog, R.id.button2));
        // This layout hides button1 and puts the positive action on button3. Clicking button3 must
        // log "positive" and close the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.button1).getVisibility());
        dialog.findViewById(R.id.button3).performClick();
        assertEquals("[positive]", mEvents.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gameDialogShowsOneStrokeGradientButtonAndItsCloseIconCancels() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // showStyle(0) builds the game layout, with tv_title and the single button0 instead of the
        // platform ids.
        AlertDialog dialog = new ZGDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("当前网络不可用，请检查网络后重试。")
                .setNeutralButton("知道了", listener("neutral"))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mEvents.add("cancel");
                    }
                })
                .showStyle(0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewShots.save(dialog.getWindow().getDecorView(), "zg_dialog_game");

        assertEquals("温馨提示", text(dialog, R.id.tv_title));
        assertEquals("知道了", text(dialog, R.id.button0));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button0).getVisibility());
        // The two-button panel is hidden, leaving only the gradient button0.
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonPanel1).getVisibility());
        // The close icon cancels the dialog. onCancel fires instead of the neutral listener, and
        // the idle lets the cancel callback run.
        dialog.findViewById(R.id.iv_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", mEvents.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeIconKeepsTheDialogWhenCancelDismissingIsOffAndTheMorePayLinkFollowsItsFlag() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new ZGDialog.Builder(activity)
                .setMessage("支付未完成")
                .setNeutralButton("知道了", listener("neutral"))
                .setCancelDismissable(false)
                .setCancelButtonListener(listener("close"))
                .setMorePayType(false, listener("more"))
                .show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, dialog.findViewById(R.id.morePayType).getVisibility());
        // The close icon id differs per layout: ivFinish here, iv_finish in the game style.
        dialog.findViewById(R.id.ivFinish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[close]", mEvents.toString());
        assertTrue(dialog.isShowing());
    }

    private View.OnClickListener listener(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEvents.add(name);
            }
        };
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
