/*
 * Success, cancel or coded-result callback for PhoneNumberChecker operations.
 */
package com.lannoria.sdk;

public interface ResultCallback {

    void onSuccess(Object result);

    void onCancel(String errorMsg);

    void onResult(LannoRiaErrorCode errorCode, Object result);
}
