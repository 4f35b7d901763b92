/*
 * Event codes signalling that all app info was queried or that an uninstall finished.
 */
package com.zenrevia.dkfs.wzsdk;

public class WZEventConstants {
    public static final int QUERY_ALL_APPINFO_OVER = 10001;
    public static final int UNINSTALL_APP_OVER = 10002;

}
