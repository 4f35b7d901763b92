/*
 * Acts like a Context rooted at any base directory: it resolves files and preference files beneath
 * it and hands out SharedPreferencesImpl objects. Preference objects are cached in a static
 * two-level map, keyed by base path and then by file name. That map is shared by every instance
 * and guarded by a lock on the class, while the directory caches belong to each instance and are
 * guarded by mSync. getSharedPreferences resolves its file through getSharedPrefsFile,
 * getPreferencesDir and makeFilename, so the same name check applies everywhere.
 */
package com.melrevo.utils.esp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;

import com.copy.sp.app.SharedPreferencesImpl;
import com.melrevo.annotation.Keep;
import com.melrevo.log.ZGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@Keep
public class ZenContext {
    private static final String TAG = "ZenContext";
    /**
     * basePath -> (name -> preferences), created lazily on the first getSharedPreferences call.
     */
    private static ArrayMap<String, ArrayMap<String, SharedPreferencesImpl>> sSharedPrefs;
    private final Object mSync = new Object();
    private File mFilesDir;
    private File mPreferencesDir;

    public SharedPreferences getSharedPreferences(String basePath, String name) {
        SharedPreferencesImpl sp = null;
        synchronized (ZenContext.class) {
            if (sSharedPrefs == null) {
                sSharedPrefs = new ArrayMap<String, ArrayMap<String, SharedPreferencesImpl>>();
            }

            ArrayMap<String, SharedPreferencesImpl> prefsByName = sSharedPrefs
                    .get(basePath);
            if (prefsByName == null) {
                prefsByName = new ArrayMap<String, SharedPreferencesImpl>();
                sSharedPrefs.put(basePath, prefsByName);
            }

            // A cached object is returned as is, so repeated calls with the same basePath and name
            // share one instance and its in-memory state.
            sp = prefsByName.get(name);
            if (sp == null) {
                // E.g. basePath /sdcard/pkg/data and name cfg resolve to
                // /sdcard/pkg/data/shared_prefs/cfg.xml; the file need not exist yet.
                File prefsFile = getSharedPrefsFile(basePath, name);
                sp = new SharedPreferencesImpl(prefsFile);
                prefsByName.put(name, sp);
            }

            return sp;
        }
    }

    /**
     * Drops every cached preference object under basePath, so the next getSharedPreferences call
     * for it builds new ones.
     */
    public void remove(String basePath) {
        if (sSharedPrefs != null) {
            ArrayMap<String, SharedPreferencesImpl> value = sSharedPrefs
                    .get(basePath);
            if (value != null) {
                sSharedPrefs.remove(basePath);
            }
        }
    }

    /**
     * The directory of the last basePath is kept, and made again for another basePath.
     */
    public File getFilesDir(String basePath) {
        synchronized (mSync) {
            if (mFilesDir == null || !mFilesDir.getParentFile().equals(new File(basePath))) {
                mFilesDir = new File(basePath, "files");
            }
            if (!mFilesDir.exists()) {
                if (!mFilesDir.mkdirs()) {
                    // mkdirs also returns false when the directory was created elsewhere in
                    // between, so existence is checked again before reporting failure.
                    if (mFilesDir.exists()) {
                        return mFilesDir;
                    }
                    ZGLog.w(TAG, "Unable to create files directory "
                            + mFilesDir.getPath());
                    return null;
                }
            }
            return mFilesDir;
        }
    }

    public FileInputStream openFileInput(String basePath, String name)
            throws FileNotFoundException {

        File f = makeFilename(getFilesDir(basePath), name);
        return new FileInputStream(f);
    }

    public FileOutputStream openFileOutput(String basePath, String name,
                                           int mode) throws FileNotFoundException {
        boolean append = false;
        // Only the MODE_APPEND bit matters; other mode bits are ignored.
        if ((Context.MODE_APPEND & mode) != 0) {
            append = true;
        }

        File f = makeFilename(getFilesDir(basePath), name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f, append);
        } catch (FileNotFoundException e) {

            // Creates a missing parent (one level only) and retries once; a second
            // FileNotFoundException reaches the caller.
            File parent = f.getParentFile();
            parent.mkdir();
            fos = new FileOutputStream(f, append);
        }
        return fos;
    }

    public File getSharedPrefsFile(String basePath, String name) {
        return makeFilename(getPreferencesDir(basePath), name + ".xml");
    }

    /**
     * Like getFilesDir, this keeps the directory of the last basePath.
     */
    private File getPreferencesDir(String basePath) {
        // Unlike getFilesDir, this does not create the directory.
        synchronized (mSync) {
            if (mPreferencesDir == null || !mPreferencesDir.getParentFile().equals(new File(basePath))) {
                mPreferencesDir = new File(basePath, "shared_prefs");
            }
            return mPreferencesDir;
        }
    }

    private File makeFilename(File base, String name) {
        // Names containing a path separator are rejected with IllegalArgumentException; plain
        // names are joined to base.
        if (name.indexOf(File.separatorChar) < 0) {
            return new File(base, name);
        }
        throw new IllegalArgumentException("File " + name
                + " contains a path separator");
    }
}
