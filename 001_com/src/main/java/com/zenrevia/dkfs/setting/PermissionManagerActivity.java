/*
 * Shows which of three permission groups (phone state, location and storage) the app still lacks,
 * and lets the user open the system settings page for this app. checkPermission runs on every
 * onResume, so the screen refreshes when the user comes back from settings. It hides the row of
 * each granted group and counts the missing groups in notGetPermissionNum. That count then selects
 * one of two header states.
 */
package com.zenrevia.dkfs.setting;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevia.commonlib.utils.PermissionUtils;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.base.TransparentStatusBarBaseActivity;

public class PermissionManagerActivity extends TransparentStatusBarBaseActivity implements View.OnClickListener {

    private TextView permissionTips;
    private LinearLayout activityRoot;
    private LinearLayout permissionNumRoot;

    private TextView noGetNum;

    private RelativeLayout permissionZmRoot;
    private RelativeLayout permissionPhoneRoot;
    private RelativeLayout permissionLocationRoot;
    private RelativeLayout permissionCcRoot;

    /**
     * Number of groups still missing, from 0 to 3. It is reset at the start of each
     * checkPermission so it does not add up across resumes.
     */
    private int notGetPermissionNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_manager);

        initView();
    }

    private void initView() {
        findViewById(R.id.permission_manager_top_back).setOnClickListener(this);
        findViewById(R.id.wz_permission_action_root).setOnClickListener(this);

        activityRoot = (LinearLayout) findViewById(R.id.wz_dkfs_permission_root);
        permissionNumRoot = (LinearLayout) findViewById(R.id.wz_permission_num_root);
        noGetNum = (TextView) findViewById(R.id.wz_permission_no_get_num);
        permissionZmRoot = (RelativeLayout) findViewById(R.id.wz_dkfs_permission_zm_root);
        permissionPhoneRoot = (RelativeLayout) findViewById(R.id.wz_dkfs_permission_imei_root);
        permissionLocationRoot = (RelativeLayout) findViewById(R.id.wz_dkfs_permission_location_root);
        permissionCcRoot = (RelativeLayout) findViewById(R.id.wz_dkfs_permission_cc_root);

        permissionTips = (TextView) findViewById(R.id.wz_permission_tips);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.permission_manager_top_back) {
            finish();
        } else if (view.getId() == R.id.wz_permission_action_root) {
            // Opens the system app-details screen. The package: URI built from getPackageName()
            // selects this app.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, not only in onCreate, so grants made in system settings show as
        // soon as the user returns.
        checkPermission();
    }

    private void checkPermission() {
        // Each group below adds at most one to the count and either shows or hides its own row.
        notGetPermissionNum = 0;
        boolean hasPhoneStatePermission = PermissionUtils.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
        if (hasPhoneStatePermission) {
            permissionPhoneRoot.setVisibility(View.GONE);
        } else {
            notGetPermissionNum++;
            permissionPhoneRoot.setVisibility(View.VISIBLE);
        }
        boolean hasLocationPermissions = PermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasLocationPermissions) {
            permissionLocationRoot.setVisibility(View.GONE);
        } else {
            notGetPermissionNum++;
            permissionLocationRoot.setVisibility(View.VISIBLE);
        }
        boolean hasStoragePermissions = PermissionUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStoragePermissions) {
            permissionCcRoot.setVisibility(View.GONE);
        } else {
            notGetPermissionNum++;
            permissionCcRoot.setVisibility(View.VISIBLE);
        }
        // For example, with phone granted but location and storage missing, the count is 2: the
        // count row appears with 2 and the warning background. A count of 0 takes the all-granted
        // state.
        if (notGetPermissionNum > 0) {
            notGetAllPermission();
        } else {
            getAllPermission();
        }
    }

    /**
     * Reads notGetPermissionNum, so it must run only after all three checks have finished
     * counting.
     */
    private void notGetAllPermission() {
        permissionNumRoot.setVisibility(View.VISIBLE);
        activityRoot.setBackgroundColor(Color.parseColor("#FF7F00"));
        permissionTips.setText("重要权限未开启");
        noGetNum.setText(String.valueOf(notGetPermissionNum));
    }

    /**
     * The count row is hidden rather than its number cleared, so an old value left in noGetNum is
     * never seen.
     */
    private void getAllPermission() {
        permissionNumRoot.setVisibility(View.GONE);
        activityRoot.setBackgroundColor(Color.parseColor("#00CD00"));
        permissionTips.setText("保持重要权限的开启");
    }
}
