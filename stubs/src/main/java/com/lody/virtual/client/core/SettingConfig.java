// Stand-in for the VirtualApp engine's host settings (com.lody.virtual.client.core.SettingConfig), which the host
// app subclasses.
package com.lody.virtual.client.core;

public abstract class SettingConfig {

    public enum AppLibConfig {
        UseRealLib,
        UseOwnLib
    }

    public abstract String getHostPackageName();

    public abstract String get64bitEnginePackageName();

    public abstract boolean isEnableIORedirect();

    public abstract boolean isUseRealDataDir(String packageName);

    public abstract boolean isHideForegroundNotification();

    public abstract AppLibConfig getAppLibConfig(String packageName);

    public abstract boolean isAllowCreateShortcut();
}
