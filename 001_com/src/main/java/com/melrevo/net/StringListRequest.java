/*
 * A Volley string request that also carries a caller-set list of strings; both constructors pass
 * their arguments straight to the parent request.
 */
package com.melrevo.net;

import com.copy.android.volley.Response;
import com.copy.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

public class StringListRequest extends StringRequest {
	private ArrayList<String> values;

	public StringListRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public StringListRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	/**
	 * While no list is set, each call returns a new empty list, so adding to it stores nothing.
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
