package com.zenrevia.dkfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.setting.ClearCachesActivity;
import com.zenrevia.dkfs.setting.PermissionManagerActivity;
import com.zenrevia.dkfs.setting.SettingActivity;
import com.zenrevia.dkfs.wzsdk.WZSDK;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The app's start, from the launcher activity as a phone starts it (the manifest's Application runs first). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void acceptingTheAgreementAndAllowingThePermissionsOpensTheMainScreen() throws Exception {
        // Each test starts with empty preferences, so the agreement dialog shows on start.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(R.id.zg_app_protocol_okBtn);

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every requested
        // permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // Runs any delayed move to the main screen that the grant schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The acceptance is kept in preferences so later starts can skip the dialog.
        assertTrue(splash.getSharedPreferences("APP_ZG_HAS_AGREE", Context.MODE_PRIVATE).getBoolean("hasAgree", false));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        RecyclerView grid = main.findViewById(R.id.wz_main_recycleview);
        // Up to 100 rounds; idle() runs only tasks already due, so the sleep gives the grid's
        // background load time to post.
        for (int i = 0; i < 100 && grid.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The main screen registers itself with WZSDK as it starts.
        assertSame(main, WZSDK.getInstance().getActivity());
        assertEquals(1, grid.getChildCount());
        // With no clones the grid holds just the add cell and its fixed label.
        assertEquals("添加App", ((TextView) grid.getChildAt(0).findViewById(R.id.launch_app_recycle_item_name)).getText().toString());

        // Buttons and screens are paired by index; keep both arrays the same length and order.
        int[] buttons = {R.id.wz_main_permission_but, R.id.wz_main_clear_but, R.id.wz_main_about_but};
        Class<?>[] screens = {PermissionManagerActivity.class, ClearCachesActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        controller.destroy();
    }

    @Test
    public void decliningTwiceClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(R.id.zg_app_protocol_cancelBtn);
        // The second cancel belongs to the confirmation dialog the first cancel opens.
        click(R.id.zg_sure_again_cancle_button);

        assertTrue(splash.isFinishing());
        // Declining starts no screen and asks for no permission.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void anAgreementLinkOpensItsPageInTheWebScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(R.id.zgapp_protocol_tex);

        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WZWebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("targetUrl");
        assertTrue(url, url.contains("protocol=privacyAgreement"));
        // The agreement dialog stays open under the web screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        WZWebActivity page = Robolectric.buildActivity(WZWebActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.wz_web_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    /** Clicks a view of the dialog on top, as the user would. */
    private static void click(int id) {
        // Idles before, so a dialog still being posted is shown, and after, so work the click
        // posts has run. A missing dialog or view throws here.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
