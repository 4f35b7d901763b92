/*
 * Callbacks that follow an Activity's lifecycle; each one receives that Activity, and the result,
 * new-intent and focus callbacks also receive that event's data.
 */
package com.zenrevia.commonlib.melrevo.plugin;

import android.app.Activity;
import android.content.Intent;

public interface IActivity {
	void onStart(Activity context);
	void onRestart(Activity context);
	void onDestroy(Activity context);
	void onStop(Activity context);
	void onPause(Activity context);
	void onResume(Activity context);
	void onKillProcess(Activity context);
	void onNewIntent(Activity context, Intent intent);
	void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent);
	void onWindowFocusChanged(Activity context, boolean hasFocus);
}
