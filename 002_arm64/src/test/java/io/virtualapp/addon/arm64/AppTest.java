package io.virtualapp.addon.arm64;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void addOnStartsAndHandsOverToTheHostPackage() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        assertEquals("com.zenrevia.dkfs.arm64", base.getPackageName());
        PackageInfo host = new PackageInfo();
        host.packageName = "com.zenrevia.dkfs";
        shadowOf(base.getPackageManager()).installPackage(host);
        // Robolectric has already started one App, so clearing leaves get(0) to the App created
        // below.
        ShadowLog.clear();

        App app = new App();
        // attachBaseContext is protected, hence the reflective call.
        ReflectionHelpers.callInstanceMethod(app, "attachBaseContext", ClassParameter.from(Context.class, base));
        app.onCreate();

        String log = ShadowLog.getLogsForTag("DelegateApplication64Bit").get(0).msg;
        assertTrue(log, log.endsWith("paired with host com.zenrevia.dkfs"));
    }
}
