package com.lannoria.service;

import com.melrevo.annotation.Keep;

import org.json.JSONObject;

/**
 * Result of a RequestApi call, on the main thread. onFinished gets the answer (ret 1) and, where
 * the call names one, the model parsed from it; onError gets the server's answer as JSON text
 * (ret other than 1) or the transport's error text.
 */
@Keep
public interface IRequestCallback {
    <T> void onFinished(T data, JSONObject response);

    /**
     * Also gets an answer that has no ret, and one that does not parse into the model.
     */
    void onError(String error);
}
