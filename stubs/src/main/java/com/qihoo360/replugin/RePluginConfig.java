// Stand-in for RePlugin's host configuration (com.qihoo360.replugin.RePluginConfig), called members only.
package com.qihoo360.replugin;

public class RePluginConfig {
    private boolean mUseHostClassIfNotFound;

    public RePluginConfig setUseHostClassIfNotFound(boolean useHostClassIfNotFound) {
        mUseHostClassIfNotFound = useHostClassIfNotFound;
        return this;
    }
}
