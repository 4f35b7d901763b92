/*
 * Reporting API whose every method has an empty body, so calls from games compile and have no
 * effect; only GOTO_HOME carries a value.
 */
package com.lannoria.zgsdk;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

public class ZGGameInfoRep {

  public static void reportGameInfo(Context context, String s) {}

  public static void onStart(Activity activity) {}

  public static void onResume(Activity activity) {}

  public static void onStop(Activity activity) {}

  public static void onPause(Activity activity) {}

  public static void sendmsg(int i) {

  }

  public static void sendmsg(int i, String s) {
  }

  public static void gameSceneNotify(String state) {}

  /**
   * Holds 2001, and no method in this class reads it, since every body is empty.
   */
  public static final int GOTO_HOME = 2001;

  public static void setAppId(int appId) {}

  public static void setPkgName(String packageName) {}

  public static void setGameChannel(String meta) {}

  public static void setmPluginGameId(int gameId) {}

  public static void setSourceEntry(String source) {}

  public static void dispatchTouchEvent(MotionEvent event) {

  }
}
