/*
 * Contract for a component that is set up from JSON, starts a scan tagged with an int request
 * code, and returns a Bitmap built from string content.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONObject;

public interface IZebraCrossing {
	
	void init(Context context,JSONObject jsonObj);
	
	void scan(Context context,int requestCode);
	
	Bitmap generate(Context context,String content);
	
}
