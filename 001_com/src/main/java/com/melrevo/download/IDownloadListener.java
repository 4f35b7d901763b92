/*
 * Callbacks through which a download reports its progress; ZGDownLoadUtils calls onNotYetStart
 * itself when no backend is available.
 */
package com.melrevo.download;

public interface IDownloadListener {
    void onAdd (ZGDownloadInfo downloadInfo);

    void onRemove (ZGDownloadInfo downloadInfo);

    void onPending ();

    void onRunning (ZGDownloadInfo downloadInfo);

    void onSuccessful (ZGDownloadInfo downloadInfo);

    void onFailed (ZGDownloadInfo downloadInfo, int errorCode, String errorMsg, Exception exception);

    void onNotYetStart ();

    void onPaused (ZGDownloadInfo downloadInfo);
}
