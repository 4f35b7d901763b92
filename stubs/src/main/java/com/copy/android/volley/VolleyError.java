// Stand-in for the renamed copy of Volley's VolleyError (com.copy.android.volley), called members only.
package com.copy.android.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;
    private long mNetworkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    void setNetworkTimeMs(long networkTimeMs) {
        mNetworkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return mNetworkTimeMs;
    }
}
