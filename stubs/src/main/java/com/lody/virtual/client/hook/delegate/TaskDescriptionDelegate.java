// Stand-in for the VirtualApp engine's recents-label hook (com.lody.virtual.client.hook.delegate).
package com.lody.virtual.client.hook.delegate;

import android.app.ActivityManager;

public interface TaskDescriptionDelegate {
    ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription description);
}
