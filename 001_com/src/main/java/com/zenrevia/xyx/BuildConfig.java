package com.zenrevia.xyx;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenrevia.dkfs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ZhiJian";
  public static final int VERSION_CODE = 100000;
  public static final String VERSION_NAME = "1.00.000";
}
