/*
 * Two setup hooks, init and initApp, each taking only a Context.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.content.Context;

public interface IVideo {
	
	void init(Context context);
	
	void initApp(Context context);
}
