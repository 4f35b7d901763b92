package com.zenrevia.dkfs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lannoria.plugin.sdk.wzevent.MessageEvent;
import com.zenrevia.commonlib.myview.MyRecycleView;
import com.zenrevia.commonlib.utils.AndroidUtils;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.ad.AdCode;
import com.zenrevia.dkfs.ad.AdManager;
import com.zenrevia.dkfs.ad.IAdCallBack;
import com.zenrevia.dkfs.base.MyGridLayoutManager;
import com.zenrevia.dkfs.base.TransparentStatusBarBaseActivity;
import com.zenrevia.dkfs.db.FSAppInfo;
import com.zenrevia.dkfs.db.FSDbManager;
import com.zenrevia.dkfs.launchapp.AppListActivity;
import com.zenrevia.dkfs.launchapp.LaunchAppRecycleAdapter;
import com.zenrevia.dkfs.setlocation.AllAppLocationRecycleAdapter;
import com.zenrevia.dkfs.setlocation.LocationSettingsActivity;
import com.zenrevia.dkfs.setting.ClearCachesActivity;
import com.zenrevia.dkfs.setting.PermissionManagerActivity;
import com.zenrevia.dkfs.setting.SettingActivity;
import com.zenrevia.dkfs.startapp.IStartFsAppCallback;
import com.zenrevia.dkfs.startapp.StartFsAppUtils;
import com.zenrevia.dkfs.umeng.EventId;
import com.zenrevia.dkfs.umeng.UmengUtils;
import com.zenrevia.dkfs.wzsdk.WZConstants;
import com.zenrevia.dkfs.wzsdk.WZEventConstants;
import com.zenrevia.dkfs.wzsdk.WZSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Home screen: the grid of clones (with the add cell), the virtual-location list, the one-key
 * speed-up and the way to the permission, clear-data and about screens.
 */
public class MainActivity extends TransparentStatusBarBaseActivity implements View.OnClickListener {

    private LinearLayout appsRoot;
    private LinearLayout locationRoot;
    private LaunchAppRecycleAdapter launchAppAdapter;
    private AllAppLocationRecycleAdapter locationAdapter;
    /**
     * The clone whose location screen is open; its result is stored on this row.
     */
    private FSAppInfo locationAppInfo;

    /**
     * How often, 1 s apart, an ad is asked for while the ad networks are starting.
     */
    private static final int AD_CHECKS = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        WZSDK.getInstance().setActivity(this);
        EventBus.getDefault().register(this);

        appsRoot = findViewById(R.id.wz_main_apps_root);
        locationRoot = findViewById(R.id.wz_main_location_root);
        findViewById(R.id.wz_main_speed_up_but).setOnClickListener(this);
        findViewById(R.id.wz_main_location_but).setOnClickListener(this);
        findViewById(R.id.wz_main_video_but).setOnClickListener(this);
        findViewById(R.id.wz_main_permission_but).setOnClickListener(this);
        findViewById(R.id.wz_main_clear_but).setOnClickListener(this);
        findViewById(R.id.wz_main_about_but).setOnClickListener(this);

        // Both lists show the manager's cached rows, which queryAllFSAppInfo refills in place.
        FSDbManager dbManager = FSDbManager.getInstance(this);
        MyRecycleView appsView = findViewById(R.id.wz_main_recycleview);
        appsView.setLayoutManager(new MyGridLayoutManager(this, 4));
        // This is the same list object the location adapter gets.
        launchAppAdapter = new LaunchAppRecycleAdapter(dbManager.getFsAppInfoList(), this);
        appsView.setAdapter(launchAppAdapter);
        launchAppAdapter.setOnItemClickListener(new LaunchAppRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FSAppInfo gameInfo, int itemPosition) {
                // A null item is the add cell.
                if (gameInfo == null) {
                    UmengUtils.reportAction(EventId.user_action_1001);
                    startActivityForResult(new Intent(MainActivity.this, AppListActivity.class), WZConstants.REQUEST_SELECT_APP);
                } else {
                    launchApp(gameInfo);
                }
            }
        });
        launchAppAdapter.setOnItemLongClickListener(new LaunchAppRecycleAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(FSAppInfo gameInfo, int itemPosition) {
                showAppMenu(gameInfo);
            }
        });

        MyRecycleView locationView = findViewById(R.id.wz_main_location_recycleview);
        locationView.setLayoutManager(new MyGridLayoutManager(this, 1));
        // Shares launchAppAdapter's list, so one QUERY_ALL_APPINFO_OVER event refreshes both
        // adapters.
        locationAdapter = new AllAppLocationRecycleAdapter(dbManager.getFsAppInfoList(), this);
        locationView.setAdapter(locationAdapter);
        locationAdapter.setOnItemClickListener(new AllAppLocationRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FSAppInfo fsAppInfo, int position) {
                UmengUtils.reportAction(EventId.user_action_1011);
                openLocationSettings(fsAppInfo);
            }
        });

        // Runs after both adapters exist, because the completion event dereferences both of them.
        dbManager.queryAllFSAppInfo();

        // Starts the ad networks with the ids the server gives; the bottom banner, and on a first
        // start (not after a turn) the splash ad, follow once one of them has it ready.
        AdManager.getInstance().showSplashAd(this);
        showBannerAd();
        // null only on a fresh start; a screen recreated after a turn has a saved state.
        if (savedInstanceState == null) {
            showLaunchSplashAd();
        }
    }

    /**
     * Asks for an ad again 1 s later while the ad networks are starting, AD_CHECKS times at most,
     * and plays it once one of them has it ready.
     */
    private abstract class AdWhenReady implements IAdCallBack, Runnable {
        /**
         * Counts failed checks. After AD_CHECKS, about 30 s, no further check is posted and the ad
         * is dropped.
         */
        private int checks;

        @Override
        public void onFinish(int status, int adStyleType, JSONObject param, Object result) {
            // A finishing screen neither plays the ad nor schedules another check.
            if (isFinishing()) {
                return;
            }
            if (status == AdCode.AD_READY_PLAY) {
                play();
            } else if (++checks < AD_CHECKS) {
                // Calls run() again 1 s later, which asks the ad layer again with this same
                // callback.
                getWindow().getDecorView().postDelayed(this, 1000);
            }
        }

        abstract void play();
    }

    /**
     * For plays whose outcome is not needed.
     */
    private static final IAdCallBack NO_CALLBACK = new IAdCallBack() {
        @Override
        public void onFinish(int status, int adStyleType, JSONObject param, Object result) {
        }
    };

    private void showBannerAd() {
        final int posId = WZConstants.BANNER_AD_ID_MAIN_BOTTOM;
        // run() makes the first check right away.
        new AdWhenReady() {
            @Override
            public void run() {
                AdManager.getInstance().checkBannerAdState(posId, this);
            }

            @Override
            void play() {
                // Places the banner 55 dp above the bottom. Example: a 1920 px screen at 3 px per
                // dp gives y = 1920 - 165 = 1755.
                int y = AndroidUtils.getScreenWH(MainActivity.this)[1] - AndroidUtils.dip2px(MainActivity.this, 55f);
                AdManager.getInstance().playBannerAd(y, MainActivity.this, posId, NO_CALLBACK);
            }
        }.run();
    }

    private void showLaunchSplashAd() {
        final int posId = WZConstants.SPLASH_AD_ID_MAIN_FIRST_LAUNCH;
        new AdWhenReady() {
            @Override
            public void run() {
                AdManager.getInstance().checkSplashAdState(posId, this);
            }

            @Override
            void play() {
                AdManager.getInstance().playSplashAd(MainActivity.this, posId, NO_CALLBACK);
            }
        }.run();
    }

    /**
     * The rewarded video of 看视频去广告: once it has played to its end, the bottom banner goes.
     */
    private void playRemoveAdsVideo() {
        final int posId = WZConstants.VIDEO_AD_ID_TASK_VIDEO;
        AdManager.getInstance().checkAdState(posId, new IAdCallBack() {
            @Override
            public void onFinish(int status, int adStyleType, JSONObject param, Object result) {
                // No retry here: the user gets a toast and can tap again.
                if (status != AdCode.AD_READY_PLAY) {
                    WZSDK.getInstance().showToast(getString(R.string.wz_main_video_not_ready));
                    return;
                }
                AdManager.getInstance().playVideoAd(MainActivity.this, posId, new IAdCallBack() {
                    @Override
                    public void onFinish(int status, int adStyleType, JSONObject param, Object result) {
                        // Only a play that reaches the end removes the banner; any other status
                        // leaves it.
                        if (status == AdCode.AD_COMPLETED) {
                            AdManager.getInstance().removeBannerAd(MainActivity.this, WZConstants.BANNER_AD_ID_MAIN_BOTTOM);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wz_main_speed_up_but:
                UmengUtils.reportAction(EventId.user_action_1003);
                StartFsAppUtils.getInstance(this).killAllApps();
                WZSDK.getInstance().showToast(getString(R.string.wz_main_speed_up_done));
                break;
            case R.id.wz_main_location_but:
                UmengUtils.reportAction(EventId.user_action_1004);
                // Exactly one of the two panels is visible; each tap swaps them.
                boolean showLocation = locationRoot.getVisibility() != View.VISIBLE;
                locationRoot.setVisibility(showLocation ? View.VISIBLE : View.GONE);
                appsRoot.setVisibility(showLocation ? View.GONE : View.VISIBLE);
                break;
            case R.id.wz_main_video_but:
                UmengUtils.reportAction(EventId.user_action_1006);
                playRemoveAdsVideo();
                break;
            case R.id.wz_main_permission_but:
                UmengUtils.reportAction(EventId.user_action_1007);
                startActivity(new Intent(this, PermissionManagerActivity.class));
                break;
            case R.id.wz_main_clear_but:
                UmengUtils.reportAction(EventId.user_action_1008);
                startActivity(new Intent(this, ClearCachesActivity.class));
                break;
            case R.id.wz_main_about_but:
                UmengUtils.reportAction(EventId.user_action_1010);
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    private void launchApp(FSAppInfo appInfo) {
        UmengUtils.reportAction(EventId.user_action_1018);
        StartFsAppUtils.getInstance(this).startVirtualApp(appInfo.getUserId(), appInfo.getPackageName(), new IStartFsAppCallback() {
            @Override
            public void onFinish(int code, String msg) {
                // Only code 2 gets the first report; any other code also shows msg as a toast.
                if (code == 2) {
                    UmengUtils.reportAction(EventId.user_action_1019);
                } else {
                    UmengUtils.reportAction(EventId.user_action_1020);
                    WZSDK.getInstance().showToast(msg);
                }
            }
        });
    }

    private void showAppMenu(final FSAppInfo appInfo) {
        UmengUtils.reportAction(EventId.user_action_1021);
        String[] items = {getString(R.string.wz_clones_menu_location), getString(R.string.wz_clones_menu_uninstall)};
        new AlertDialog.Builder(this)
                .setTitle(appInfo.getAppName())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 is the first item (location); anything else is uninstall.
                        if (which == 0) {
                            UmengUtils.reportAction(EventId.user_action_1024);
                            openLocationSettings(appInfo);
                        } else {
                            UmengUtils.reportAction(EventId.user_action_1026);
                            // The clone is removed from the engine first, then its row. The query
                            // then refreshes both lists.
                            StartFsAppUtils.getInstance(MainActivity.this).uninstallAppByUserId(appInfo);
                            FSDbManager dbManager = FSDbManager.getInstance(MainActivity.this);
                            dbManager.deleteFSAppInfoByUserId(appInfo.getPackageName(), appInfo.getUserId());
                            dbManager.queryAllFSAppInfo();
                        }
                    }
                })
                .show();
    }

    private void openLocationSettings(FSAppInfo appInfo) {
        Intent intent = new Intent(this, LocationSettingsActivity.class);
        // The "old..." keys carry the current values; saveLocation reads the result back under the
        // same keys.
        intent.putExtra("appName", appInfo.getAppName());
        intent.putExtra("oldLatitude", appInfo.getLatitude());
        intent.putExtra("oldLongitude", appInfo.getLongitude());
        intent.putExtra("oldAltitude", appInfo.getAltitude());
        intent.putExtra("oldAddressMsg", appInfo.getLocationInfo());
        intent.putExtra("oldAddressCityMsg", appInfo.getLocationCity());
        // Kept in a field only: after the screen is recreated it is null, and onActivityResult
        // drops the result.
        locationAppInfo = appInfo;
        startActivityForResult(intent, WZConstants.CHANGE_APP_LOCATION_INFO_SUC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing the picker without a pick gives no result and no package.
        if (requestCode == WZConstants.REQUEST_SELECT_APP && resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra(WZConstants.NEW_FS_APP_INFO) != null) {
            addApp(data.getStringExtra(WZConstants.NEW_FS_APP_INFO));
        } else if (requestCode == WZConstants.CHANGE_APP_LOCATION_INFO_SUC && resultCode == Activity.RESULT_OK && data != null
                && locationAppInfo != null) {
            saveLocation(locationAppInfo, data);
        }
    }

    /**
     * The first clone of a package installs it into the engine as user 0; each further clone of
     * it runs as the next user id, which the engine sets up on first launch.
     */
    private void addApp(String packageName) {
        UmengUtils.reportAction(EventId.user_action_1002);
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            UmengUtils.reportAction(EventId.user_action_1017);
            WZSDK.getInstance().showToast(getString(R.string.wz_clones_add_failed));
            return;
        }
        final FSAppInfo appInfo = new FSAppInfo();
        appInfo.setPackageName(packageName);
        appInfo.setAppName(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
        appInfo.setVersionName(packageInfo.versionName);
        appInfo.setVersionCode(packageInfo.versionCode);
        // -1 means the package has no clone yet. Example: existing users 0 and 2 give the new
        // clone user 3; ids freed by a delete are not reused.
        int userId = -1;
        for (FSAppInfo saved : FSDbManager.getInstance(this).getFsAppInfoList()) {
            if (packageName.equals(saved.getPackageName())) {
                userId = Math.max(userId, saved.getUserId());
            }
        }
        appInfo.setUserId(userId + 1);
        // The file is named after package and user, e.g. pkg_1.png for the second clone.
        appInfo.setAppIconUrl(saveIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()), packageName + "_" + (userId + 1)));
        // A further clone needs no install; the engine sets its user up on first launch.
        if (userId >= 0) {
            saveApp(appInfo);
            return;
        }
        UmengUtils.reportAction(EventId.user_action_1015);
        StartFsAppUtils.getInstance(this).installApp(false, appInfo, packageInfo.applicationInfo.sourceDir, new IStartFsAppCallback() {
            @Override
            public void onFinish(int code, String msg) {
                // Code 1 is the one success case. saveApp runs on the main thread, whatever thread
                // this callback comes on.
                if (code == 1) {
                    AndroidUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            saveApp(appInfo);
                        }
                    });
                } else {
                    UmengUtils.reportAction(EventId.user_action_1017);
                    // msg is appended with no separator.
                    WZSDK.getInstance().showToast(getString(R.string.wz_clones_add_failed) + msg);
                }
            }
        });
    }

    /**
     * "Real location" clears the stored point (coordinates 0 and no text), which the list shows
     * as the real location; otherwise the chosen point and its address are kept.
     */
    private void saveLocation(FSAppInfo appInfo, Intent data) {
        // A missing extra counts as the real location.
        boolean real = data.getBooleanExtra("showRealLocationInfo", true);
        appInfo.setLatitude(real ? 0 : data.getDoubleExtra("oldLatitude", 0));
        appInfo.setLongitude(real ? 0 : data.getDoubleExtra("oldLongitude", 0));
        appInfo.setAltitude(real ? 0 : data.getDoubleExtra("oldAltitude", 0));
        String address = data.getStringExtra("oldAddressMsg");
        if (!real && TextUtils.isEmpty(address)) {
            // No address came back (the geocoder was unreachable): the list shows the coordinates.
            address = String.format(Locale.US, "%.6f, %.6f", appInfo.getLatitude(), appInfo.getLongitude());
        }
        appInfo.setLocationInfo(real ? null : address);
        appInfo.setLocationCity(real ? null : data.getStringExtra("oldAddressCityMsg"));
        FSDbManager dbManager = FSDbManager.getInstance(this);
        dbManager.addFSAppInfoToDb(appInfo);
        dbManager.queryAllFSAppInfo();
    }

    private void saveApp(FSAppInfo appInfo) {
        UmengUtils.reportAction(EventId.user_action_1016);
        FSDbManager dbManager = FSDbManager.getInstance(this);
        dbManager.addFSAppInfoToDb(appInfo);
        dbManager.queryAllFSAppInfo();
    }

    private String saveIcon(Drawable icon, String name) {
        // Drawables with no intrinsic size report -1; the minimum of 1 keeps createBitmap from
        // throwing on 0 or less.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        File dir = new File(getFilesDir(), "icons");
        // The result is ignored; if the folder is missing, the open below fails into the null
        // return.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally, so the stream is closed even if compress throws.
                out.close();
            }
        } catch (IOException e) {
            // Returns null on failure; the clone is still saved, just without an icon path.
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Runs on the main thread because it touches the adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getEventId()) {
            case WZEventConstants.QUERY_ALL_APPINFO_OVER:
                launchAppAdapter.notifyDataSetChanged();
                locationAdapter.notifyDataSetChanged();
                break;
            case WZEventConstants.UNINSTALL_APP_OVER:
                // The clear-data screen removed the clone from the engine; its rows go too.
                FSDbManager dbManager = FSDbManager.getInstance(this);
                // Deletes every row of the package, whatever its user id.
                dbManager.deleteFSAppInfoByPackageName(event.getMessage());
                dbManager.queryAllFSAppInfo();
                break;
        }
    }

    /**
     * The banner goes while the activity is still running: the ad layer removes no ads from a
     * finishing one. A screen recreated after a turn is not finished, and its banner goes in
     * onStop: the ad layer removes no ads from a destroyed one either.
     */
    @Override
    public void finish() {
        AdManager.getInstance().removeBannerAd(this, WZConstants.BANNER_AD_ID_MAIN_BOTTOM);
        super.finish();
    }

    @Override
    protected void onStop() {
        // Only on a configuration change; an ordinary stop keeps the banner.
        if (isChangingConfigurations()) {
            AdManager.getInstance().removeBannerAd(this, WZConstants.BANNER_AD_ID_MAIN_BOTTOM);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
