/*
 * Static front for downloads that routes each call to a single ZGDownloadHelper according to a
 * state set by initApp. Until initApp runs, or when the helper reports no support, every call only
 * logs. In that case starts call the listener's onNotYetStart and return "-1", queries return
 * null, and the other calls do nothing. Callers must therefore invoke initApp before anything
 * else. getDownloadFile builds on getAllDownloadInfo to find a finished download whose file still
 * exists.
 */
package com.melrevo.download;

import android.app.Application;

import com.melrevo.log.ZGLog;

import java.io.File;
import java.util.List;

/**
 * Description:	下载工具类
 *
 */
public class ZGDownLoadUtils {

    private static final String TAG = "DOWNLOAD";

    private static final int STATE_DOWNLOAD_NOT_INIT = 0; // 未初始化
    private static final int STATE_DOWNLOAD_NOT_SUPPORT = 1; // 未集成
    private static final int STATE_DOWNLOAD_NORMAL = 2; // 正常

    private static ZGDownloadHelper sDownLoadHelper;
    /**
     * Starts as not initialised and is changed only by initApp, which may run more than once and
     * replaces the helper each time.
     */
    private static int sDownloadState = STATE_DOWNLOAD_NOT_INIT;

    /**
     * 初始化下载
     */
    public static void initApp(Application application) {
        // The helper's constructor decides support. When support is missing, initApp is not
        // forwarded and every later call takes the not-support branch.
        sDownLoadHelper = new ZGDownloadHelper();
        if (sDownLoadHelper.isSupport()) {
            sDownLoadHelper.initApp(application);
            sDownloadState = STATE_DOWNLOAD_NORMAL;
        } else {
            sDownloadState = STATE_DOWNLOAD_NOT_SUPPORT;
        }
    }

    /**
     * 开始下载
     */
    public static String startDownload(String url, String targetPath, String con_json, IDownloadListener downloadListener) {
        String downloadId;
        // Both failing branches call the listener, so it must be non-null there. "-1" is also the
        // id the helper returns when its call yields no string.
        switch (sDownloadState) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                downloadListener.onNotYetStart();
                downloadId = "-1";
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                downloadListener.onNotYetStart();
                downloadId = "-1";
                break;
            default:
                downloadId = sDownLoadHelper.startDownload(url, targetPath, con_json, downloadListener);
                break;
        }
        return downloadId;
    }

    /**
     * 开始下载（调用下载模块的 startDownload2）
     */
    public static String startDownload2(String url, String targetPath, String con_json, IDownloadListener downloadListener) {
        String downloadId;
        // Same routing as startDownload, but forwards to the helper's startDownload2, which is not
        // part of IDownload.
        switch (sDownloadState) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                downloadListener.onNotYetStart();
                downloadId = "-1";
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                downloadListener.onNotYetStart();
                downloadId = "-1";
                break;
            default:
                downloadId = sDownLoadHelper.startDownload2(url, targetPath, con_json, downloadListener);
                break;
        }
        return downloadId;
    }

    /**
     * 恢复下载
     */
    public static void resumeDownload(String id) {
        // When the backend is unavailable, this logs and returns without forwarding; the caller
        // gets no signal besides the log.
        switch (sDownloadState) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.resumeDownload(id);
                break;
        }
    }

    /**
     * 恢复下载
     */
    public static void resumeDownload(IDownloadListener downloadListener) {
        switch (sDownloadState) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.resumeDownload(downloadListener);
                break;
        }
    }

    /**
     * 暂停下载
     */
    public static void pauseDownload(String id) {
        switch (sDownloadState) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.pauseDownload(id);
                break;
        }
    }

    /**
     * 删除下载
     */
    public static void deleteDownload(String id) {
        switch (sDownloadState) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.deleteDownload(id);
                break;
        }
    }

    /**
     * 获取下载信息
     */
    public static ZGDownloadInfo getDownloadInfo(String id) {
        // Stays null in both unavailable states and also when the helper's lookup fails, so
        // callers cannot tell these cases apart.
        ZGDownloadInfo downloadInfo = null;
        switch (sDownloadState) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                downloadInfo = sDownLoadHelper.getDownloadInfo(id);
                break;

        }
        return downloadInfo;
    }

    /**
     * 获取所有下载
     */
    public static List<ZGDownloadInfo> getAllDownloadInfo() {
        // Gives null rather than an empty list when downloads are unavailable; getDownloadFile
        // checks for both.
        List<ZGDownloadInfo> allDownloadInfo = null;
        switch (sDownloadState) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;

            default:
                allDownloadInfo = sDownLoadHelper.getAllDownloadInfo();
                break;
        }
        return allDownloadInfo;
    }

    /**
     * 获取已下载完成且存在的文件路径
     */
    public static String getDownloadFile(String url) {
        String path;
        // Returns null both when downloads are unavailable and when no record matches.
        List<ZGDownloadInfo> downloadInfoList = getAllDownloadInfo();
        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            return null;
        }
        for (ZGDownloadInfo downloadInfo : downloadInfoList) {
            // url must not be null.
            if (url.contentEquals(downloadInfo.getUrl()) && downloadInfo.getState() == ZGDownloadCode.FINISH) {
                // A match needs the same URL and the FINISH state. A finished record whose file no
                // longer exists is skipped and the search continues, so a later record for the
                // same URL can still be returned.
                path = downloadInfo.getTargetPath();
                File file = new File(path);
                if (file != null && file.exists()) {
                    return path;
                }
            }
        }
        return null;
    }
}
