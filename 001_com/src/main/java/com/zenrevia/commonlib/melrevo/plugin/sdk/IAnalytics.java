/*
 * Analytics contract: initApp takes the Application, init takes a Context plus a JSON
 * configuration, and the onEvent overloads report an event ID.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public interface IAnalytics {
	void initApp(Application app);
	void init(Context context, JSONObject jsonObj);
	void onEvent(Context context, String eventID);
	/**
	 * The onEvent overloads differ only in the extras they carry: a label, an SDK name with a
	 * description, or a string map.
	 */
	void onEvent(Context context, String eventID, String label);
	void onEvent(Context context, String sdkName, String eventID, String desc);
	void onEvent(Context context, String eventID, HashMap<String, String> map);
	/**
	 * Unlike onEvent, this takes any Map plus an int value.
	 */
	void onEventValue(Context context, String eventID, Map<String, String> map, int args);
	void onEvent(Context context, String eventID, String label,
			HashMap<String, String> map);
	
}
