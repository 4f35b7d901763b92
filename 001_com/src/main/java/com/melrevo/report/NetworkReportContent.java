package com.melrevo.report;

/**
 * URL parts whose failures are not collected (HttpClient.collectHttpReport).
 */
public class NetworkReportContent {
    /**
     * Empty by default, so no URL is left out until entries are set.
     */
    public static String[] excludeList = {};
}
