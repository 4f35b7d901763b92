package com.zenrevia.dkfs.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal loading dialog at a time, with a message.
 */
public class MyProgressDialog {

    /**
     * Only the last dialog shown is kept.
     */
    private static ProgressDialog sDialog;

    public static void showLoading(Activity activity, String msg) {
        // Showing a new dialog closes any dialog still open.
        stopLoading();
        sDialog = new ProgressDialog(activity);
        sDialog.setMessage(msg);
        // The back key does not close it; only stopLoading does.
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void stopLoading() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            // Cleared so a second stopLoading does nothing.
            sDialog = null;
        }
    }
}
