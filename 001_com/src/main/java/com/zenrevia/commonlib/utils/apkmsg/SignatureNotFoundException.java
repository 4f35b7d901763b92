package com.zenrevia.commonlib.utils.apkmsg;

/**
 * The APK has no signing block, or the block is malformed.
 */
public class SignatureNotFoundException extends Exception {

    /**
     * The message names the check that failed.
     */
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
