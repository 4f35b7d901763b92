package io.virtualapp.addon.arm64;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command for the add-on: Robolectric creates the add-on's Application from its manifest, as the
 * phone would, and this prints what it logged while starting.
 */
@RunWith(RobolectricTestRunner.class)
public class AddonLauncher {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Started " + app.getClass().getName() + " in " + app.getPackageName());
        // ShadowLog keeps every Log call, so this prints what the add-on logged while starting,
        // tag first.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
