/*
 * Fixed SDK constants; ThirdPartySdk sends SDK_VERSION_NAME as 365youSdkVersion, and DEBUG_ENABLED
 * parses to true.
 */
package com.lannoria.sdk;

public final class SdkConstants {
    public static final String SDK_VERSION_NAME = "1.03.000";

    public static final String PACKAGE_NAME = "com.lannoria.sdk";

    public static final int RETRY_COUNT = 3;

    public static final boolean DEBUG_ENABLED = Boolean.parseBoolean("true");

    public static final String BUILD_TYPE = "debug";

    public static final String CHANNEL_KEY = "channel";
}
