package com.melrevo.net;

import org.json.JSONObject;

/**
 * Result of one request, delivered on the main thread.
 */
public interface INetworkListener {
    void onFinished(JSONObject response);

    /**
     * After this, NetworkManager fetches the proxy node list again on its next try.
     */
    void onError(String error);
}
