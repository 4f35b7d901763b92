package com.lannoria.common.utils;

import com.melrevo.annotation.Keep;

/**
 * 针对 sdk 整个流程每一步相邻的耗时统计，单位ms
 */
@Keep
public class TimeStatistics {
    static long mStartTime;
    static long mStartUseTime;
    static StringBuilder timeLog = new StringBuilder();
    static String sdkUseTime;
    static String gameUseTime;

    /**
     * Resets both markers but keeps entries already in timeLog.
     */
    public static void startTime() {
        mStartTime = mStartUseTime = System.currentTimeMillis();
        if (timeLog != null) {
        }
    }

    public static void appendTime(String methodName) {
        if (timeLog != null) {
            long currentTime = System.currentTimeMillis();
            // Each entry is the ms since the previous mark. Marks at +120 and +450 give
            // "#120#330". The method name is not recorded.
            timeLog.append("#").append(currentTime - mStartTime);
            mStartTime = currentTime;
        }
    }

    /**
     * 获取 sdk 各个流程耗时统计结果
     * @return : 返回各个流程耗时统计结果的字符串
     */
    public static String getAllUseTime() {
        String allTime = null;
        if (timeLog != null) {
            allTime = timeLog.toString();
            // One-shot. Afterwards appendTime does nothing and later calls return null.
            timeLog = null;
        }
        return allTime;
    }

    /**
     * 耗时统计结果，总的时长
     */
    public static void appendSdkUseTime() {
        // Measured from startTime, unaffected by appendTime.
        sdkUseTime = String.valueOf(System.currentTimeMillis() - mStartUseTime);
    }

    public static String getSdkUseTime() {
        return sdkUseTime;
    }

    public static void appendGameUseTime() {
        gameUseTime = String.valueOf(System.currentTimeMillis() - mStartUseTime);
    }

    public static String getGameUseTime() {
        return gameUseTime;
    }

}
