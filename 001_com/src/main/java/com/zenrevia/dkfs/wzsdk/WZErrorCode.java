/*
 * Result codes that match the callback convention: -1 for error, 1 for success, 2 for cancel.
 */
package com.zenrevia.dkfs.wzsdk;

public enum WZErrorCode {
    ERROR(-1),
    SUCCEED(1),
    CANCEL(2);

    private int code;

    WZErrorCode() {
    }

    WZErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
