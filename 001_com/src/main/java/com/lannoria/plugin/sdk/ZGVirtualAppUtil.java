package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.plugin.sdk.virtual.RedbagReward;

import java.util.Set;

/**
 * Every method here is an inert default. Install and update return -100, uninstall returns 2,
 * checks return "", false or 0, and the start and exit calls do nothing.
 */
public class ZGVirtualAppUtil {

	public static final String REWARD = "reward";
	public static final String GAME = "game";
	public static final String XYX = "xyx";

	private static String hostpkg;

	private static boolean hasReward=false;
	
	public static RedbagReward redbagReward = new RedbagReward();


	public static String checkVirtualAppInstall(String packageName) {
		return "";
	}

	public static int installVirtualApp(final String packageName, final String path) {
		return -100;
	}

	public static int updateVirtualApp(final String packageName, final String path) {
		return -100;
	}

	public static boolean isVAInstalled(String packageName) {
		return false;
	}

	public static void startVirtualApp(String packageName, String sourceEntry) {
		
	}

	public static void startVirtualApp(final String packageName) {
		
	}

	public static void exitAllApps() {

	}

	public static void finishAllActivities() {

	}

	public static void exitAppBypkg(String pkg) {

	}

	public static int uninstallVirtualApp(String packageName) {

		return 2;
	}

	/**
	 * Returns null rather than an empty set, so callers must check before iterating.
	 */
	public static Set<String> getVaPkgs() {
		return null;
	}
	

	public static void setRedbagInfo(Context context, String redbagInfo) {

	}
	

	public static long getAppCacheSize(String packageName) {
		return 0;
	}
	
	

}
