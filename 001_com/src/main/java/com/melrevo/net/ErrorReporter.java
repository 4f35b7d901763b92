package com.melrevo.net;

import com.melrevo.log.ZGLog;

/**
 * Failed requests, reported as event 2/2001 (HTTP collect) through the SDK's ReportManager.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    /**
     * The report line "url|code|timeMs|msg".
     */
    public static String record(String url, String code, String timeMs, String msg) {
        // A null argument shows as the text "null", and a "|" inside url or msg is not escaped.
        String line = url + "|" + code + "|" + timeMs + "|" + msg;
        ZGLog.w(TAG, line);
        return line;
    }

    public static void report(String msg) {
        try {
            // Found by reflection, so this library builds without the SDK; when the class is
            // absent the failure is only logged.
            Class<?> cls = Class.forName("com.lannoria.platform.report.ReportManager");
            Object manager = cls.getMethod("getInstance").invoke(null);
            cls.getMethod("eventReport", int.class, int.class, String.class).invoke(manager, 2, 2001, msg);
        } catch (Exception e) {
            ZGLog.e(TAG, "report failed", e);
        }
    }
}
