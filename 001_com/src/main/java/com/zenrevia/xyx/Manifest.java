package com.zenrevia.xyx;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name string. Its prefix is the application ID, not the package of this class.
     */
    public static final String SAFE_ACCESS = "com.zenrevia.dkfs.permission.SAFE_ACCESS";
  }
}
