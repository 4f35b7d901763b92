package com.lannoria.plugin.zgads;

/**
 * Result of one preload attempt of an ad plugin.
 */
public interface IAdPreloadCallBack {
    void success();

    /**
     * AVideo retries on any failure; msg does not change that.
     */
    void failure(String msg);
}
