// Stand-in for the VirtualApp engine's activity manager client (com.lody.virtual.client.ipc.VActivityManager):
// launches and stops clones through the stand-in engine.
package com.lody.virtual.client.ipc;

import com.lody.virtual.client.core.VirtualCore;

public class VActivityManager {
    private static final VActivityManager sInstance = new VActivityManager();

    public static VActivityManager get() {
        return sInstance;
    }

    public boolean launchApp(int userId, String packageName) {
        return VirtualCore.get().launchApp(userId, packageName);
    }

    public void killApplicationProcess(String packageName, int userId) {
        VirtualCore.get().killApp(packageName, userId);
    }

    public void finishAllActivitiesByPkg(String packageName, int userId) {
        VirtualCore.get().killApp(packageName, userId);
    }

    public void killAppByPkg(String packageName, int userId) {
        VirtualCore.get().killApp(packageName, userId);
    }
}
