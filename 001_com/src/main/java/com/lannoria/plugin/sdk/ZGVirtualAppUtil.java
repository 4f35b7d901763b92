/*
 * Static helpers for apps run under VirtualCore. Only exitAllApps and getAppCacheSize do work.
 * Both list the per-user folders through getUserDirs and visit the package folders in them: the
 * first calls killAppByPkg for each package with that folder's user id, and the second adds up
 * file sizes recursively through getFileSize.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.plugin.sdk.virtual.RedbagReward;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;

import java.io.File;
import java.util.Set;

/**
 * Install and update return -100, uninstall returns 2, the checks return "" or false, and the
 * start calls do nothing. exitAllApps and getAppCacheSize work on the engine's clones, found by
 * their data dirs under the host's files dir: virtual/data/user/&lt;userId&gt;/&lt;package&gt;.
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
		File[] userDirs = getUserDirs();
		if (userDirs == null) {
			return;
		}
		for (File userDir : userDirs) {
			String[] packages = userDir.list();
			// list() returns null when the entry is not a directory, so stray files are skipped.
			if (packages == null) {
				continue;
			}
			for (String pkg : packages) {
				// The folder name is the user id. A non-numeric name makes parseInt throw
				// NumberFormatException, which ends the loop for all remaining folders.
				VActivityManager.get().killAppByPkg(pkg, Integer.parseInt(userDir.getName()));
			}
		}
	}

	public static void finishAllActivities() {

	}

	public static void exitAppBypkg(String pkg) {

	}

	public static int uninstallVirtualApp(String packageName) {

		return 2;
	}

	public static Set<String> getVaPkgs() {
		return null;
	}
	

	public static void setRedbagInfo(Context context, String redbagInfo) {

	}
	

	/**
	 * The bytes of the package's data over all its clones (every user id).
	 */
	public static long getAppCacheSize(String packageName) {
		long size = 0;
		File[] userDirs = getUserDirs();
		if (userDirs != null) {
			for (File userDir : userDirs) {
				// Example: clones under users 0 and 10 holding 3 MB and 1 MB give 4 MB; a user
				// without this package adds 0.
				size += getFileSize(new File(userDir, packageName));
			}
		}
		return size;
	}

	private static File[] getUserDirs() {
		Context context = VirtualCore.get().getContext();
		// Without a context no paths can be built, so callers get null and do nothing.
		if (context == null) {
			return null;
		}
		// listFiles yields null when the folder does not exist, which callers also treat as having
		// no clones.
		return new File(context.getFilesDir(), "virtual/data/user").listFiles();
	}

	private static long getFileSize(File file) {
		File[] children = file.listFiles();
		// A plain file counts its length and a path that does not exist counts 0; an empty folder
		// returns 0 from the loop below.
		if (children == null) {
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File child : children) {
			size += getFileSize(child);
		}
		return size;
	}
	
	

}
