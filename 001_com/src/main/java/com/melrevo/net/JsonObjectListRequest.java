/*
 * A Volley JSON object request that also carries a caller-set list of strings; both constructors
 * pass their arguments straight to the parent request.
 */
package com.melrevo.net;

import com.copy.android.volley.Response;
import com.copy.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class JsonObjectListRequest extends JsonObjectRequest {
	private ArrayList<String> values;

	public JsonObjectListRequest(int method, String url,
			JSONObject jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	public JsonObjectListRequest(String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(url, jsonRequest, listener, errorListener);
	}
	
	/**
	 * While no list is set, each call returns a new empty list, so adding to that result stores
	 * nothing in the request.
	 */
	public ArrayList<String> getValues() {
		if (values == null)
			return new ArrayList<String>();
		
		return values;
	}

	public void setValues(ArrayList<String> values) {
		this.values = values;
	}
	

}
