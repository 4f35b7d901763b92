/*
 * Builds the settings screen. It shows the app's name and version, and opens the user agreement
 * and privacy agreement in the in-app web activity. For rate-us, it reports an action event and
 * then sends the user to the app store.
 */
package com.zenrevia.dkfs.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrevia.commonlib.utils.AndroidUtils;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.activity.WZWebActivity;
import com.zenrevia.dkfs.base.TransparentStatusBarBaseActivity;
import com.zenrevia.dkfs.umeng.EventId;
import com.zenrevia.dkfs.umeng.UmengUtils;

public class SettingActivity extends TransparentStatusBarBaseActivity implements View.OnClickListener {

    private TextView versionNameText;
    private TextView appNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
    }

    private void initView() {
        findViewById(R.id.zg_setting_top_back).setOnClickListener(this);
        findViewById(R.id.zg_setting_user_protocol).setOnClickListener(this);
        findViewById(R.id.zg_setting_user_secret_protocol).setOnClickListener(this);

        versionNameText = (TextView) findViewById(R.id.wz_dkfs_version_name);
        // The label is the text Version_ followed by the version name that AndroidUtils returns.
        versionNameText.setText("Version_" + AndroidUtils.getVersionName(this));
        appNameText = (TextView) findViewById(R.id.wz_dkfs_app_name);
        appNameText.setText(AndroidUtils.getAppName(this));
        findViewById(R.id.wz_lin_rate_us).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zg_setting_top_back) {
            finish();
        } else if (v.getId() == R.id.zg_setting_user_protocol) {
            showWebView("http://agreement.example/micro/agreement/show?protocol=userAgreement&appId=YOUR_APP_ID&channel=dkfs");
        } else if (v.getId() == R.id.zg_setting_user_secret_protocol) {
            showWebView("http://agreement.example/micro/agreement/show?protocol=privacyAgreement&appId=YOUR_APP_ID&channel=dkfs");
        } else if (v.getId() == R.id.wz_lin_rate_us) {
            // The tap is reported under its event id before directToAppStore hands the user off to
            // the store.
            UmengUtils.reportAction(EventId.user_action_1028);
            AndroidUtils.directToAppStore(this);
        }
    }

    /**
     * Both agreements go through this method. The URL is passed as the string extra named
     * targetUrl, and that key name is what ties this method to WZWebActivity.
     */
    private void showWebView(String targetUrl) {
        Intent intentUser = new Intent(this, WZWebActivity.class);
        intentUser.putExtra("targetUrl", targetUrl);
        startActivity(intentUser);
    }
}
