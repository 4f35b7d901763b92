/*
 * Volley error listener that does nothing itself but holds the request it serves, so the
 * HttpClient subclasses can inspect, rewrite and queue that request again.
 */
package com.melrevo.net;

import com.copy.android.volley.Request;
import com.copy.android.volley.Response;
import com.copy.android.volley.VolleyError;

public class RequestErrorListener implements Response.ErrorListener {

    private Request request;

    public RequestErrorListener(){

    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
