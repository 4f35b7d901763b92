package com.lannoria.plugin.sdk;

import org.json.JSONObject;

/**
 * Outcome of the real-name check.
 */
public interface IVerifyListener {
    /**
     * Only success carries an age; failure and cancel carry just a message.
     */
    void verifySuccess(int age, JSONObject msg);

    void verifyFailure(String msg);

    void verifyCancel(String msg);
}
