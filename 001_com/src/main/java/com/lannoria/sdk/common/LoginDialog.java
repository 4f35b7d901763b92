package com.lannoria.sdk.common;

import android.app.Activity;
import android.content.Intent;

import com.lannoria.sdk.ResultCallback;
import com.lannoria.sdk.account.AccountManager;
import com.lannoria.sdk.ui.ContainerActivity;

/**
 * The login form, shown when a login without it has failed: opens ContainerActivity, which reports
 * to callback.
 */
public class LoginDialog {

    public void show(Activity activity, ResultCallback callback) {
        // the refused login leaves no user, so ContainerActivity shows the form
        AccountManager.getInstance().setUserInfo(null);
        Intent intent = new Intent(activity, ContainerActivity.class);
        // The callback cannot travel in an Intent, so only its registry id goes under
        // CALLBACK_ID_KEY for ContainerActivity.
        intent.putExtra(LannoRiaSdkManager.CALLBACK_ID_KEY, CallbackRegistry.register(callback));
        activity.startActivity(intent);
    }
}
