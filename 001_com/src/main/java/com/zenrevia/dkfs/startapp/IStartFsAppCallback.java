/*
 * Receives the result code and message of an install, update or launch.
 */
package com.zenrevia.dkfs.startapp;

public interface IStartFsAppCallback {
    void onFinish(int code, String msg);
}
