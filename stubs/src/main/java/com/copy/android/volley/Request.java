// Stand-in for the renamed, modified copy of Volley's Request (com.copy.android.volley): one HTTP call with its
// url (changeable with setUrl), headers, body, retry policy, and the last network answer and parsed result.
package com.copy.android.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {
    private final int mMethod;
    private String mUrl;
    private final Response.ErrorListener mErrorListener;
    private boolean mShouldCache = true;
    private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
    private NetworkResponse mNetworkResponse;
    private Response<T> mResponse;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    boolean shouldCache() {
        return mShouldCache;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    DefaultRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * This stub gives null, while Volley's Request encodes getParams(), which the stub lacks, into
     * the body.
     */
    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public NetworkResponse getNetworkResponse() {
        return mNetworkResponse;
    }

    public Response<T> getResponse() {
        return mResponse;
    }

    void setNetworkResponse(NetworkResponse networkResponse) {
        mNetworkResponse = networkResponse;
    }

    void setResponse(Response<T> response) {
        mResponse = response;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
