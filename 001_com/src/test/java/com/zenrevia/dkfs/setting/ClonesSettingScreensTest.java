package com.zenrevia.dkfs.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallOptions;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.activity.MainActivity;
import com.zenrevia.dkfs.activity.MainActivityClonesTest;
import com.zenrevia.dkfs.activity.WZWebActivity;
import com.zenrevia.dkfs.db.FSAppInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The clear-data, permission and about screens reached from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ClonesSettingScreensTest {

    private static final String PKG = MainActivityClonesTest.PKG;

    @Test
    public void clearingACloneShowsItsSizeAndRemovesIt() throws Exception {
        MainActivityClonesTest.installPhoneApp();
        VirtualCore.get().installPackageSync("/data/app/notes/base.apk",
                InstallOptions.makeOptions(false, InstallOptions.UpdateStrategy.COMPARE_VERSION));
        // The install has to have made this folder, since FileOutputStream creates no parent
        // folders.
        File dataDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "virtual/data/user/0/" + PKG);
        FileOutputStream out = new FileOutputStream(new File(dataDir, "notes.db"));
        // 3072 bytes, which the clear screen shows as 3072 / 1024 = "3.00KB".
        out.write(new byte[3072]);
        out.close();
        // With the table emptied first, the one row saved here is the one the clear must delete,
        // so the final count of 0 holds.
        LitePal.deleteAll(FSAppInfo.class);
        FSAppInfo row = new FSAppInfo();
        row.setPackageName(PKG);
        row.setAppName("Notes");
        row.save();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = main.findViewById(R.id.wz_main_recycleview);
        // The grid has two children while the clone is listed and one after it is cleared.
        MainActivityClonesTest.waitUntil("the clone shows", () -> grid.getChildCount() == 2);

        ClearCachesActivity clear = Robolectric.buildActivity(ClearCachesActivity.class).setup().get();
        final RecyclerView list = clear.findViewById(R.id.clear_caches_game_recycleview);
        MainActivityClonesTest.waitUntil("the size shows", () -> list.getChildCount() == 1
                && "3.00KB".equals(((TextView) list.getChildAt(0).findViewById(R.id.caches_item_game_size)).getText().toString()));
        list.getChildAt(0).findViewById(R.id.caches_item_game_tips).performClick();
        // The tips control opens a dialog, and its sure button starts the clear.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_game_caches_sure_but).performClick();

        // Once the home grid drops the clone, the clear list, the table row and the data folder
        // must all be gone too.
        MainActivityClonesTest.waitUntil("the home grid drops it", () -> grid.getChildCount() == 1);
        assertEquals(0, list.getChildCount());
        assertEquals(0, LitePal.findAll(FSAppInfo.class).size());
        assertFalse(dataDir.exists());
    }

    @Test
    public void permissionScreenCountsTheMissingGroups() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the two location permissions are granted, so the location row hides and 2 groups
        // count as missing, with the imei row still shown.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PermissionManagerActivity screen = Robolectric.buildActivity(PermissionManagerActivity.class).setup().get();

        assertEquals("2", ((TextView) screen.findViewById(R.id.wz_permission_no_get_num)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.wz_dkfs_permission_location_root).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wz_dkfs_permission_imei_root).getVisibility());
        screen.findViewById(R.id.wz_permission_action_root).performClick();
        // The action starts an activity whose data is this app's package: URI.
        assertEquals("package:" + app.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutScreenShowsNameAndVersionAndOpensTheAgreementAndTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals(app.getString(R.string.app_name), ((TextView) screen.findViewById(R.id.wz_dkfs_app_name)).getText().toString());
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The version line is the installed versionName with "Version_" in front.
        assertEquals("Version_" + versionName, ((TextView) screen.findViewById(R.id.wz_dkfs_version_name)).getText().toString());
        screen.findViewById(R.id.zg_setting_user_protocol).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WZWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("targetUrl").contains("protocol=userAgreement"));
        screen.findViewById(R.id.wz_lin_rate_us).performClick();
        // Rate us opens this package's store page through a market: URI.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
