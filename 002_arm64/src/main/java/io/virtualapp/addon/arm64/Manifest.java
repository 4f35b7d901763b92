/*
 * Holds the permission name string as a constant so code can reference it.
 */
package io.virtualapp.addon.arm64;

public final class Manifest {
    public static final class permission {
        public static final String SAFE_ACCESS = "com.zenrevia.dkfs.permission.SAFE_ACCESS";
    }
}
