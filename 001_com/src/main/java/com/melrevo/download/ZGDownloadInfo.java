package com.melrevo.download;

/**
 * A download as it stood when the info was taken: state is a ZGDownloadCode, sizes are in bytes (total -1 while
 * unknown).
 */
public class ZGDownloadInfo {
    private final String mUrl;
    private final String mTargetPath;
    private final int mState;
    private final long mCurrentSize;
    private final long mTotalSize;

    /**
     * Values are stored as given, with no checks. A total of -1 means unknown, so any progress
     * ratio must test for it before dividing.
     */
    public ZGDownloadInfo(String url, String targetPath, int state, long currentSize, long totalSize) {
        mUrl = url;
        mTargetPath = targetPath;
        mState = state;
        mCurrentSize = currentSize;
        mTotalSize = totalSize;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTargetPath() {
        return mTargetPath;
    }

    public int getState() {
        return mState;
    }

    public long getCurrentSize() {
        return mCurrentSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }
}
