package com.zenrevia.dkfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.db.FSAppInfo;
import com.zenrevia.dkfs.launchapp.AppListActivity;
import com.zenrevia.dkfs.wzsdk.WZConstants;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The clone jobs of the home screen, with one app installed on the phone. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityClonesTest {

    /**
     * The package the clone tests install on the phone; the location tests reuse it so their saved
     * row names the same app.
     */
    public static final String PKG = "com.example.notes";

    private MainActivity main;
    private RecyclerView grid;

    /** Puts an app with a launcher activity into the phone's package manager. */
    public static void installPhoneApp() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionName = "1.0";
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // speedUpStopsTheRunningClones installs into the engine from this same path, so the two
        // must stay equal.
        info.applicationInfo.sourceDir = "/data/app/notes/base.apk";
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(PKG, PKG + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Polls up to 250 rounds of a 20 ms sleep plus 20 ms of main-looper time, about 5 s. The sleep
     * lets background threads advance; idleFor runs what they post to the main thread, delayed
     * tasks included.
     */
    public static void waitUntil(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A final check after the loop, so a condition that turns true on the last round still
        // passes and a timeout fails with the message.
        assertTrue(what, done.call());
    }

    @Before
    public void setUp() throws Exception {
        // The database stand-in keeps its connection across tests in one sandbox.
        LitePal.deleteAll(FSAppInfo.class);
        installPhoneApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.wz_main_recycleview);
        // With the table emptied above, the grid holds only the add cell.
        waitUntil("the add cell shows", () -> grid.getChildCount() == 1);
    }

    @Test
    public void addLaunchAndUninstallAClone() throws Exception {
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(WZConstants.REQUEST_SELECT_APP, pick.requestCode);

        AppListActivity picker = Robolectric.buildActivity(AppListActivity.class, pick.intent).setup().get();
        final RecyclerView apps = picker.findViewById(R.id.wz_app_list_recycleview);
        waitUntil("the phone's app is listed", () -> apps.getChildCount() == 1);
        apps.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is not routed back by itself, so it is handed to the home screen
        // here.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The clone cell takes index 0 and the add cell moves to index 1.
        waitUntil("the clone shows in the grid", () -> grid.getChildCount() == 2);
        View cell = grid.getChildAt(0);
        assertEquals("Notes", ((TextView) cell.findViewById(R.id.launch_app_recycle_item_name)).getText().toString());
        List<FSAppInfo> rows = LitePal.findAll(FSAppInfo.class);
        assertEquals(1, rows.size());
        assertEquals(PKG, rows.get(0).getPackageName());
        // The first clone of a package gets user id 0, the id the launch and running checks below
        // use.
        assertEquals(0, rows.get(0).getUserId());
        assertTrue(new File(rows.get(0).getAppIconUrl()).isFile());
        assertEquals("1.0", VirtualCore.get().getPackage(PKG).mVersionName);

        cell.performClick();
        waitUntil("the clone runs", () -> VirtualCore.get().isAppRunning(PKG, 0, true));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PKG + ".Main", started.getComponent().getClassName());

        cell.performLongClick();
        // Item 1 of the long-click menu is the uninstall choice; the test depends on that order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil("the engine drops it", () -> VirtualCore.get().getPackage(PKG) == null);
        // Checked only after the engine has dropped the package, so the row must be gone by then.
        assertEquals(0, LitePal.findAll(FSAppInfo.class).size());
        waitUntil("the grid drops it", () -> grid.getChildCount() == 1);

        // Clears the last dialog so the null check below sees only what the next long click opens.
        ShadowAlertDialog.reset();
        grid.getChildAt(0).performLongClick();
        // The add cell opens no menu on a long click.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void closingThePickerAddsNothing() throws Exception {
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // There is no event to wait for, so a fixed pause gives any background work that might add
        // a clone time to run before the checks.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(1, grid.getChildCount());
        assertEquals(0, LitePal.findAll(FSAppInfo.class).size());
        assertNull(VirtualCore.get().getPackage(PKG));
    }

    @Test
    public void speedUpStopsTheRunningClones() throws Exception {
        // Installs straight into the engine, with no row and no grid cell, so only the running
        // state is tested.
        VirtualCore.get().installPackageSync("/data/app/notes/base.apk",
                com.lody.virtual.remote.InstallOptions.makeOptions(false, com.lody.virtual.remote.InstallOptions.UpdateStrategy.COMPARE_VERSION));
        assertTrue(VirtualCore.get().launchApp(0, PKG));

        main.findViewById(R.id.wz_main_speed_up_but).performClick();
        // Checked right after the click with no wait, so the stop must finish within the click
        // handler.
        assertFalse(VirtualCore.get().isAppRunning(PKG, 0, true));
    }
}
