/*
 * A result callback: onFinished delivers a JSONObject result and onError delivers a message
 * string.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import org.json.JSONObject;

public interface IThirdPluginCallback {
	
	void onFinished(JSONObject jsonObj);
	
	void onError(String errMsg);
	
}
