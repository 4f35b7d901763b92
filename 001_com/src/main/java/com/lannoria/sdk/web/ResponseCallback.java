package com.lannoria.sdk.web;

import org.json.JSONObject;

/**
 * Answer of an ApiClient request: the parsed answer with the server's JSON, or the reason it
 * failed (the server's JSON text, or the network error).
 */
public interface ResponseCallback {

    <T> void onSuccess(T data, JSONObject json);

    /**
     * Also gets the answer's text when it does not parse into the requested type.
     */
    void onFailure(String result);
}
