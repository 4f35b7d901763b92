/*
 * Tracking contract for entering a page by name (with an optional description) and leaving a page,
 * events with an optional label or app ID, and a parameterless session-properties update.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.content.Context;

public interface IUtAnalytics {
	
	void onPageAnalytic(Context context,String pageName);
	void onPageAnalytic(Context context,String pageName, String desc);
	void onPageDisAnalytic(Context context);
	void onEventAnalytic(Context context,String eventID,String label);
	void onEventAnalytic(Context context,String eventID);
	void onCustomAnalytic(Context context,String eventID, String appId);
	void updateSessionProperties();
	
	
}
