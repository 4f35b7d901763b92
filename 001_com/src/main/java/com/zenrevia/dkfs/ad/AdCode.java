/*
 * Status codes that AdManager passes as the first argument to IAdCallBack.onFinish: 0 to 8 for ad
 * events, and 1001 and 1002 for the result of a readiness check.
 */
package com.zenrevia.dkfs.ad;

public class AdCode {

    public static final int AD_READY = 0;
    public static final int AD_SHOW = 1;
    public static final int AD_CANCEL = 2;//播放取消
    public static final int AD_COMPLETED = 3;
    public static final int AD_CLICK = 4;
    public static final int AD_PLAYING = 5;//广告播放中
    public static final int AD_FAILURE = 6;
    public static final int AD_INIT_SUC = 7;//广告初始化成功
    public static final int AD_INIT_FAIL = 8;//广告初始化失败


    public static final int AD_READY_PLAY=1001;//可以播放视频

    public static final int AD_READY_ERROR=1002;//视频加载出错
}
