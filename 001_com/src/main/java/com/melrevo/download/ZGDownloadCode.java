/*
 * Integer download states for comparison with ZGDownloadInfo.getState; getDownloadFile accepts
 * only FINISH.
 */
package com.melrevo.download;

public class ZGDownloadCode {
    /**
     * 无下载
     */
    public static final int NONE = 0;
    /**
     * 等待下载
     */
    public static final int WAITING = 1;
    /**
     * 下载中
     */
    public static final int DOWNLOADING = 2;
    /**
     * 暂停下载
     */
    public static final int PAUSE = 3;
    /**
     * 完成下载
     */
    public static final int FINISH = 4;
    /**
     * 下载出错
     */
    public static final int ERROR = 5;

}
