package com.lannoria.zgsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Mirrors the Activity lifecycle, passing in the activity each event came from, so one
 * implementation can serve several activities. onKillProcess has no Activity counterpart and fires
 * before the process is killed.
 */
public interface IActivity {
  
  /** Activity life cycle {@link android.app.Activity#onResume()} */
  void onResume(Activity activity);

  /** Activity Life cycle {@link android.app.Activity#onPause()} */
  void onPause(Activity activity);

  /** Activity Life cycle {@link android.app.Activity#onStart()} */
  void onStart(Activity activity);

  /** Activity Life cycle {@link android.app.Activity#onStop()} */
  void onStop(Activity activity);

  /** Activity Life cycle {@link android.app.Activity#onDestroy()} */
  void onDestroy(Activity activity);

  /** Activity Life cycle {@link android.app.Activity#onRestart()} */
  void onRestart(Activity activity);

  /** Activity  {@link android.app.Activity#onActivityResult(int, int, Intent)} */
  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  /** Activity  {@link android.app.Activity#onWindowFocusChanged(boolean)} */
  void onWindowFocusChanged(Activity activity, boolean hasFocus);

  /** Activity  {@link android.app.Activity#onNewIntent(Intent)} */
  void onNewIntent(Activity activity, Intent intent);
  
  /** Called when the process of the activity is about to be killed */
  void onKillProcess(Activity activity);
}
