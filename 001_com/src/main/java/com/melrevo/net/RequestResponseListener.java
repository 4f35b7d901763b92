/*
 * A Volley response listener that ignores each response and holds one request, which callers set
 * and read back.
 */
package com.melrevo.net;

import com.copy.android.volley.Request;
import com.copy.android.volley.Response;

public class RequestResponseListener<T> implements Response.Listener<T> {

	private Request request;
	
	@Override
	public void onResponse(T response) {

	}
	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

}
