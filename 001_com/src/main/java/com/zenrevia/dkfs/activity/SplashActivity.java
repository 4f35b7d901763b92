/*
 * Gates app launch behind a user agreement and a permission request before opening MainActivity. A
 * saved hasAgree flag decides the path: if it is false, a full-screen agreement dialog is shown,
 * and accepting stores the flag and moves on to the permission check. Declining opens a second
 * dialog that either exits or shows the agreement again. The permission check asks for storage,
 * phone-state and location permissions when any are missing. Granted or denied, it ends in
 * startMainActivity, which runs the plugin init and swaps to MainActivity after a 500 ms delay.
 */
package com.zenrevia.dkfs.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenrevia.commonlib.utils.AndroidUtils;
import com.zenrevia.commonlib.utils.PermissionUtils;
import com.zenrevia.commonlib.melrevo.GameSDKJava;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.base.TransparentStatusBarBaseActivity;

public class SplashActivity extends TransparentStatusBarBaseActivity {

    private static final String TAG = "ZGLOG_SplashActivity";

    /**
     * Used only as the target of the delayed post in startMainActivity, so it must be set in
     * onCreate before either branch can reach that method.
     */
    private LinearLayout splashLoadingRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wz_activity_splash);
        splashLoadingRoot = findViewById(R.id.wz_splash_loading_img_root);

        // This preference file and the hasAgree key must match what the agree button writes. The
        // default of false means a fresh install or cleared app data shows the agreement again.
        SharedPreferences sharedPreferences = getSharedPreferences("APP_ZG_HAS_AGREE", Context.MODE_PRIVATE);
        boolean hasAgree = sharedPreferences.getBoolean("hasAgree", false);
        if (hasAgree){
            checkPermission();  //权限检查
        }else {
            showUserProtocolDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates to the superclass, so the intent is not stored and getIntent keeps
        // returning the one the activity was started with.
        super.onNewIntent(intent);
    }

    private void checkPermission() {
        String[]  reqPermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // If even one of the five permissions is missing, the whole array is requested, not just
        // the missing ones.
        if(PermissionUtils.hasPermissions(this, reqPermissions)) {
            startMainActivity();
        } else {
            requestPermission(reqPermissions);
        }
    }

    private void requestPermission(String [] permissions){
        // Both outcomes lead to startMainActivity, so refusing permissions never blocks the
        // launch; only the grant state the main screen later sees differs.
        PermissionUtils.PermissionCallbacks permissionCallbacks = new PermissionUtils.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(String[] perms) {
                startMainActivity();
            }

            @Override
            public void onPermissionsDenied(String[] perms) {
                startMainActivity();
            }
        };

        PermissionUtils.requestPermissions(this,permissionCallbacks,permissions);
    }

    private void startMainActivity(){
        // The plugin init runs right away, before the 500 ms delay, so it starts while the splash
        // is still visible.
        GameSDKJava.wzApplication.doPluginInit();
        // Posting through splashLoadingRoot ties the delay to the splash view.
        splashLoadingRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                //正常启动
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing after startActivity removes the splash from the back stack, so Back
                // from MainActivity does not return here.
                SplashActivity.this.finish();
            }
        }, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionUtils, which is how the callbacks given in
        // requestPermission are meant to be reached.
        PermissionUtils.dealRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showUserProtocolDialog(){
        // The dialog is built inside runOnMainThread because dialogs and window changes belong on
        // the UI thread.
        AndroidUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                final AlertDialog protocolDialog = new AlertDialog.Builder(SplashActivity.this, R.style.ZGDialogTheme).create();
                // With both cancel paths off, Back and taps outside cannot close the dialog, so
                // the user must press one of its buttons to continue.
                protocolDialog.setCancelable(false);
                protocolDialog.setCanceledOnTouchOutside(false);
                // show() comes before getWindow().setContentView so that the AlertDialog installs
                // its own layout first and the custom layout then replaces it.
                protocolDialog.show();
                Window window = protocolDialog.getWindow();
                window.setGravity(Gravity.CENTER);

                // Removes the theme's default decor padding so that the custom layout can reach
                // the window edges.
                window.getDecorView().setPadding(0, 0, 0, 0);

                window.setContentView(R.layout.zgapp_protocol_dialog_layout);
                // The dialog fills the screen. Combined with the zero decor padding, it leaves no
                // margins.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                View cancelBtn = window
                        .findViewById(R.id.zg_app_protocol_cancelBtn);

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        protocolDialog.dismiss();
                        // Cancel does not exit at once; it opens a confirmation dialog, and only
                        // that dialog can finish the activity.
                        showSureAgainDialog();
                    }
                });

                View okBtn = window.findViewById(R.id.zg_app_protocol_okBtn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences sharedPreferences = getSharedPreferences("APP_ZG_HAS_AGREE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("hasAgree", true);
                        // commit writes synchronously, so the flag is on disk before the
                        // permission flow starts. Its boolean result is ignored.
                        editor.commit();
                        protocolDialog.dismiss();
                        checkPermission();
                    }
                });

                View userText = window.findViewById(R.id.zgapp_protocol_user_tex);
                userText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentUser = new Intent(SplashActivity.this, WZWebActivity.class);
                        // WZWebActivity reads the page address from the targetUrl extra. This link
                        // opens the user agreement page; the privacy link below uses the same
                        // extra.
                        intentUser.putExtra("targetUrl", "http://agreement.example/micro/agreement/show?protocol=userAgreement&appId=YOUR_APP_ID&channel=dkfs");
                        startActivity(intentUser);
                    }
                });

                View textView = window.findViewById(R.id.zgapp_protocol_tex);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SplashActivity.this, WZWebActivity.class);
                        intent.putExtra("targetUrl", "http://agreement.example/micro/agreement/show?protocol=privacyAgreement&appId=YOUR_APP_ID&channel=dkfs");
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void showSureAgainDialog(){
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog tipsDialog = new AlertDialog.Builder(SplashActivity.this, R.style.ZGDialogTheme).create();
                tipsDialog.setCancelable(false);
                tipsDialog.setCanceledOnTouchOutside(false);
                tipsDialog.show();
                Window window = tipsDialog.getWindow();
                window.setGravity(Gravity.CENTER);

                window.getDecorView().setPadding(0, 0, 0, 0);

                window.setContentView(R.layout.zg_sure_again_dialog);

                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                // Exiting here leaves hasAgree unset, so the next launch shows the agreement
                // again.
                View cancelButton = window.findViewById(R.id.zg_sure_again_cancle_button);//取消
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipsDialog.dismiss();
                        SplashActivity.this.finish();
                    }
                });

                // Goes back to the agreement dialog. The two dialogs can alternate any number of
                // times until the user agrees or exits.
                View sureButton = window.findViewById(R.id.zg_sure_again_sure_button);//再看看
                sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipsDialog.dismiss();
                        showUserProtocolDialog();
                    }
                });
            }
        });
    }

}
