package com.lannoria.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.lannoria.zgsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPrivacyAgreementAlertTest {

    /**
     * Callbacks log into this list in click order, so one toString compares both which callbacks
     * fired and their order.
     */
    private final List<String> mEvents = new ArrayList<String>();

    @Test
    public void linksKeepTheAgreementOpenAndAcceptClosesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each label matches its parameter position, so miswired callbacks show up as wrong names
        // in the log.
        UserPrivacyAgreementAlert.UserPrivacyAgreementDialog(activity, callback("refuse"),
                callback("accept"), callback("user"), callback("privacy"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Runs the posted show and layout work first. Without it the decor view may still be 0x0,
        // and the snapshot's bitmap cannot be made.
        shadowOf(Looper.getMainLooper()).idle();
        ViewShots.save(dialog.getWindow().getDecorView(), "privacy_agreement");

        // The two links must fire their callbacks and leave the agreement open. Only the orange
        // button closes it.
        dialog.findViewById(R.id.zg_upad_user_protocol).performClick();
        dialog.findViewById(R.id.zg_upad_privacy_protocol).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.zg_upad_orange_btn).performClick();
        assertEquals("[user, privacy, accept]", mEvents.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theReconfirmDialogIgnoresBackAndRefuseClosesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserPrivacyAgreementAlert.ReconfirmDialog(activity, callback("refuse"), callback("accept"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ViewShots.save(dialog.getWindow().getDecorView(), "privacy_agreement_reconfirm");

        // A full press, down then up, because Back is acted on at key up. The dialog must stay
        // open through it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // Here the blue button is the refuse choice. Only "refuse" may fire, and the dialog
        // closes.
        dialog.findViewById(R.id.zg_upadrc_blue_btn).performClick();
        assertEquals("[refuse]", mEvents.toString());
        assertFalse(dialog.isShowing());
    }

    private UserPrivacyAgreementAlert.UserPrivacyViewClickCallback callback(final String name) {
        return new UserPrivacyAgreementAlert.UserPrivacyViewClickCallback() {
            @Override
            public void onClick() {
                mEvents.add(name);
            }
        };
    }
}
