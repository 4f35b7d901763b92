/*
 * Shows two modal consent dialogs. The first has refuse, accept and two underlined protocol links;
 * the reconfirm dialog has only refuse and accept. Both get their window from buildDialog, which
 * makes an untitled dialog that neither cancel, outside touches nor keys can close. Within this
 * code, only the refuse and accept buttons dismiss it, each running its caller's callback first.
 * The layout is set after show, and then the views are looked up and wired.
 */
package com.lannoria.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lannoria.zgsdk.R;

public class UserPrivacyAgreementAlert {

    public static void UserPrivacyAgreementDialog(Activity activity, UserPrivacyViewClickCallback refuseClickListener, UserPrivacyViewClickCallback acceptClickListener, UserPrivacyViewClickCallback userProtocolClickListener, UserPrivacyViewClickCallback privacyProtocolClickListener){
        final AlertDialog dialog = buildDialog(activity);
        dialog.show();
        // The layout is set after show because AlertDialog puts its own content in place when it
        // is first shown, and that would replace a layout set earlier.
        dialog.setContentView(R.layout.zg_user_privacy_agreement_dialog);

        Button blueBtn = (Button) dialog.findViewById(R.id.zg_upad_blue_btn);
        blueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callbacks must be non-null: a null one throws here, before dismiss is reached.
                // The callback runs while the dialog is still open.
                refuseClickListener.onClick();
                dialog.dismiss();
            }
        });

        Button orangeBtn = (Button) dialog.findViewById(R.id.zg_upad_orange_btn);
        orangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptClickListener.onClick();
                dialog.dismiss();
            }
        });

        TextView userProtocolTv = (TextView)dialog.findViewById(R.id.zg_upad_user_protocol);
        userProtocolTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The protocol links only report the click and leave the dialog open.
        userProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProtocolClickListener.onClick();
            }
        });

        TextView privacyProtocolTv = (TextView)dialog.findViewById(R.id.zg_upad_privacy_protocol);
        privacyProtocolTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyProtocolClickListener.onClick();
            }
        });
    }

    public static void ReconfirmDialog(Activity activity, UserPrivacyViewClickCallback refuseClickListener, UserPrivacyViewClickCallback acceptClickListener){
        final AlertDialog dialog = buildDialog(activity);
        dialog.show();
        // This follows the same sequence as the first prompt with its own layout and ids, wiring
        // only refuse and accept.
        dialog.setContentView(R.layout.zg_user_privacy_agreement_reconfirm_dialog);
        Button blueBtn = (Button) dialog.findViewById(R.id.zg_upadrc_blue_btn);
        blueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseClickListener.onClick();
                dialog.dismiss();
            }
        });
        Button orangeBtn = (Button) dialog.findViewById(R.id.zg_upadrc_orange_btn);
        orangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptClickListener.onClick();
                dialog.dismiss();
            }
        });
    }

    private static AlertDialog buildDialog(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        AlertDialog dialog = dialogBuilder.create();
        // The title feature has to be requested before the dialog is first shown, so it is done
        // here, ahead of each caller's show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the key listener below, this means no cancel can close the dialog without
        // going through a button callback.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Swallow all key events so the dialog cannot be dismissed with the back key
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        return dialog;
    }

    /**
     * A click callback with no arguments: callers learn only that the control was pressed, not
     * which view or dialog it was.
     */
    public interface UserPrivacyViewClickCallback{
        void onClick();
    }
}
