// Stand-in for the VirtualApp engine's install options (com.lody.virtual.remote.InstallOptions).
package com.lody.virtual.remote;

public class InstallOptions {

    public enum UpdateStrategy {
        /** Replace the installed copy whatever its version. */
        FORCE_UPDATE,
        /** Replace the installed copy only with a higher version code. */
        COMPARE_VERSION
    }

    public final boolean useSourceLocationApk;
    public final UpdateStrategy updateStrategy;

    private InstallOptions(boolean useSourceLocationApk, UpdateStrategy updateStrategy) {
        this.useSourceLocationApk = useSourceLocationApk;
        this.updateStrategy = updateStrategy;
    }

    public static InstallOptions makeOptions(boolean useSourceLocationApk, UpdateStrategy updateStrategy) {
        return new InstallOptions(useSourceLocationApk, updateStrategy);
    }
}
