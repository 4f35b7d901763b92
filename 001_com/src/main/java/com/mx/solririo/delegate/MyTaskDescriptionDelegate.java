package com.mx.solririo.delegate;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MyTaskDescriptionDelegate implements TaskDescriptionDelegate {

    @Override
    public ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription description) {
        // Prefixes the recents label with the host app's label, e.g. "Host：Game". A null label
        // becomes empty; icon and color are kept.
        if (description == null) {
            return null;
        } else {

            String hostLabel = VirtualCore.get().getContext().getApplicationInfo().loadLabel(VirtualCore.get().getContext().getPackageManager()).toString();

            String label = null;

            if (description.getLabel() != null) {
                label = hostLabel + "：" + description.getLabel();
            } else {
                label = "";
            }

            return new ActivityManager.TaskDescription(label, description.getIcon(), description.getPrimaryColor());
        }
    }
}
