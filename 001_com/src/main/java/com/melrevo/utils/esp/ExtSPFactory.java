/*
 * Finds, checks and opens a package's preference files. It prefers a per-package folder on
 * external storage and falls back to the app's own preference folder. One shared instance comes
 * from getInstance. init must supply a Context before isSharedPrefsFileExists or
 * getSharedPrefsFile is called, or they throw ExtSPException. Each lookup first calls getDataDir:
 * a non-empty result sends the work to the held ZenContext, and an empty one (storage not mounted)
 * uses the Context's own shared_prefs directory.
 */
package com.melrevo.utils.esp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.melrevo.annotation.Keep;
import com.melrevo.log.ZGLog;

import java.io.File;

@Keep
public class ExtSPFactory {
    private static final String TAG = "ExtSPFactory";
    /**
     * One ZenContext per factory, so its directory and preference caches are reused across calls.
     */
    private ZenContext mZenContext;
    private Context mContext;
    private static ExtSPFactory sInstance;

    private ExtSPFactory(){
        mZenContext = new ZenContext();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ExtSPFactory getInstance(){
        if(sInstance == null){
            sInstance = new ExtSPFactory();
        }
        return sInstance;
    }

    public void init(Context context){
        mContext = context;
    }

    public boolean isSharedPrefsFileExists(String pkgName ,String prefsFileName) throws ExtSPException {
        boolean result = false;
        if(mContext == null) {
            throw new ExtSPException("ExtSPFacdtory is not inited, Context is null");
        }

        String dirPath = getDataDir(pkgName);

        if(!TextUtils.isEmpty(dirPath)) {
            File file = mZenContext.getSharedPrefsFile(dirPath, prefsFileName);

            if (file.exists()) {
                result = true;
            }
        } else {
            if(mContext != null) {
                // getDir creates and returns a directory named app_shared_prefs. Replacing that
                // name gives the app's regular shared_prefs path, e.g.
                // /data/data/app/app_shared_prefs becomes /data/data/app/shared_prefs.
                String path = mContext.getDir("shared_prefs", Context.MODE_PRIVATE).getAbsolutePath().replace("app_shared_prefs", "shared_prefs");
                File file = new File(path + File.separator + prefsFileName);
                if(file.exists()){
                    result = true;
                }
            } else {
                ZGLog.e(TAG, "ExtSPFactory is not inited");
            }
        }
        return result;
    }

    public File getSharedPrefsFile(String pkgName ,String prefsFileName) throws ExtSPException {
        File sharedPrefsFile = null;
        if(mContext == null) {
            throw new ExtSPException("ExtSPFacdtory is not inited, Context is null");
        }

        String dirPath = getDataDir(pkgName);

        if(!TextUtils.isEmpty(dirPath)) {
            sharedPrefsFile = mZenContext.getSharedPrefsFile(dirPath, prefsFileName);
        } else {
            String path = mContext.getDir("shared_prefs", Context.MODE_PRIVATE).getAbsolutePath().replace("app_shared_prefs", "shared_prefs");
            sharedPrefsFile = new File(path + File.separator + prefsFileName);
        }
        return sharedPrefsFile;
    }
    /**
     * Returns <external storage>/<packageName>/data, creating it if absent. Returns an empty
     * string when external storage is not mounted, which callers take as the signal to use
     * internal storage.
     */
    public String getDataDir(String packageName){
        String dataPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
            sb.append(File.separatorChar).append(packageName);
            sb.append(File.separatorChar).append("data");
            dataPath = sb.toString();
            dataPath = buildPath(dataPath);
        }
        return dataPath;
    }

    /**
     * Unlike the two methods above, this does not check mContext, so the fallback branch needs
     * init to have run.
     */
    public SharedPreferences getExtSharedPreferences(String pkgName, String prefsFileName){
        SharedPreferences sp = null;
        String dirPath = getDataDir(pkgName);

        if(!TextUtils.isEmpty(dirPath)) {
            sp = mZenContext.getSharedPreferences(dirPath, prefsFileName);

        } else {
            sp = mContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        return sp;
    }

    /**
     * Returns the path unchanged whether or not mkdirs succeeded.
     */
    private String buildPath(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
