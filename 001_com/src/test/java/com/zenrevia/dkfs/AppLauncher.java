package com.zenrevia.dkfs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.zenrevia.dkfs.activity.SplashActivity;
import com.zenrevia.stubs.server.SdkServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as a phone would (README, "Start the app"): the SDK server stand-in on the app's
 * host setting, the Application from the manifest, then the launcher activity. It prints the texts
 * on screen and writes each screen to target/launch/*.png. With -Dlaunch.accept=true it also does
 * the user's part on the agreement (accept, allow the permissions) and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @BeforeClass
    public static void startServer() throws Exception {
        Properties settings = new Properties();
        // The path is relative to the working directory, so the test must run from the module
        // folder. It is the same file the app reads as an asset.
        InputStream in = new FileInputStream("src/main/assets/build_app.properties");
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        SdkServer.start(settings.getProperty("host"));
    }

    @Test
    public void launch() throws Exception {
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = splashController.get();
        idle();
        show("1-splash");
        // Boolean.getBoolean is true only when the system property equals "true", case ignored.
        // Otherwise the run stops at the splash screen.
        if (!Boolean.getBoolean("launch.accept")) {
            return;
        }

        // Looked up by id name across the windows, topmost first, so a dialog over the activity
        // wins.
        find("zg_app_protocol_okBtn").performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // null when the splash asked for no permission.
        if (request != null) {
            System.out.println("== the user allows " + String.join(", ", request.requestedPermissions));
            shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
            // A fresh int array is all 0, which is PackageManager.PERMISSION_GRANTED for every
            // permission.
            int[] results = new int[request.requestedPermissions.length];
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Advances the looper clock 600 ms, so delayed posts after the agreement run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // The activity the splash started. It is built from that same intent, so it gets the same
        // extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("== splash finished: " + splash.isFinishing() + ", started: " + next.getComponent().getClassName());
        // A finished splash is taken through pause, stop and destroy, as the system would do.
        if (splash.isFinishing()) {
            splashController.pause().stop().destroy();
        }
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(nextClass, next).setup().get();
        // The splash ad and the bottom banner are asked for once a second while the ad networks
        // start; the splash ad runs for three seconds.
        boolean splashAdShown = false;
        // 40 rounds of 250 ms give 10 s of looper time, and the 50 ms sleep lets worker threads
        // post meanwhile.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            // Only the first moment a text with that prefix appears is captured.
            if (!splashAdShown && hasText(main.getWindow().getDecorView(), "开屏广告")) {
                splashAdShown = true;
                show("2-splash-ad");
            }
        }
        show("3-main");
    }

    /** Runs the main looper until the app's worker threads have nothing more to post. */
    private static void idle() throws InterruptedException {
        // Ten rounds of idling, each with 50 ms of real time. The final idle runs what the last
        // sleep let threads post.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows on screen, bottom first: by window type (activity below its dialogs), then by age. */
    private static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // Hidden windows are left out, so they are neither printed nor drawn.
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        // Collections.sort is stable, so windows of one type keep the order getViewRootNames gave.
        // Subtracting cannot overflow, since window types are small positive ints.
        Collections.sort(roots, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                return ((WindowManager.LayoutParams) a.getLayoutParams()).type - ((WindowManager.LayoutParams) b.getLayoutParams()).type;
            }
        });
        return roots;
    }

    private static View find(String idName) {
        List<View> roots = windows();
        // Searched from the top window down, so the topmost match wins.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // Thrown when no shown window has the id.
        throw new IllegalStateException("nothing on screen has the id " + idName);
    }

    private static void show(String name) throws Exception {
        List<View> roots = windows();
        System.out.println("== screen " + name + ":");
        for (View root : roots) {
            printTexts(root);
        }
        // The bitmap is sized by the bottom window, and roots.get(0) throws when no window is
        // shown. Every window is drawn at the canvas origin, upper ones last.
        View bottom = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            root.draw(canvas);
        }
        File dir = new File("target/launch");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("== written " + file.getAbsolutePath());
    }

    private static boolean hasText(View view, String prefix) {
        // Matches by prefix, and unlike printTexts it also looks into hidden views.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so its texts are not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
