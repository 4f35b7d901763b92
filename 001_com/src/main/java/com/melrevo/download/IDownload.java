/*
 * Operations a download backend offers: initialise with the Application, start a download and get
 * its id, then resume, pause, delete or look up downloads by that id.
 */
package com.melrevo.download;

import android.app.Application;

import java.util.List;

/**
 * 文件下载接口
 *
 */

public interface IDownload {
    void initApp (Application app);

    String startDownload (String uri, String targetPath, String con_json, IDownloadListener downloadListener);

    void resumeDownload (String id);

    void resumeDownload (IDownloadListener downloadListener);

    void pauseDownload (String id);

    void deleteDownload (String id);

    ZGDownloadInfo getDownloadInfo (String id);

    List<ZGDownloadInfo> getAllDownloadInfo ();
}
