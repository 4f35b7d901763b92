/*
 * A lazily created singleton that maps game ids and versions to files. Downloads and per-game
 * assets live under an external base directory chosen in init, and native libraries live under the
 * app's private "lib" directory. init must run before any other method, since every path derives
 * from the context and base directory it stores. getGameRootDir, getGameDir and getGameLibDir
 * create missing directories on each call. The game file getters built on them create only the
 * parent directory.
 */
package com.zenrevia.commonlib.melrevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lannoria.common.utils.PermissionUtils;
import com.melrevo.annotation.Keep;

import java.io.File;

@Keep
public class PathManager {

    private static final String GAMES = "Games";
    private static final String LIB = "lib";
    private static final String DOWNLOAD = "Download";
    private static PathManager sInstance;

    private Context mContext;

    private File loadLib;

    private File loadAssets;

    private File mAppExternalDir;
    private File mAppDownloadDir;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static PathManager getInstance() {
        if (sInstance == null) {
            sInstance = new PathManager();
        }

        return sInstance;
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, File appExternalFilesDir) {
        this.mContext = context;
        // A null appExternalFilesDir selects a base directory from permission and storage state.
        // The Download subdirectory is created right away.
        mAppExternalDir = (appExternalFilesDir == null ? buildAppExternalFilesDir() : appExternalFilesDir);
        mAppDownloadDir = mkdirs(new File(mAppExternalDir,DOWNLOAD));
    }

    private File buildAppExternalFilesDir() {
        File dir;
        // When permissions must be checked and read access is not granted, or when storage is not
        // mounted, the private files directory is used. Otherwise the base is <external
        // storage>/365youGame/<package name>.
        if (mContext != null && PermissionUtils.needCheckPermissions(mContext)
                && !PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            dir = mContext.getFilesDir();
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = new File(new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append(File.separatorChar)
                        .append("365youGame")
                        .append(File.separatorChar)
                        .append(mContext.getPackageName()).toString());
                mkdirs(dir);
            } else {
                dir = mContext.getFilesDir();
            }
        }
        return dir;
    }

    public File getDownloadFile(String fileName) {
        return new File(mAppDownloadDir, fileName);
    }

    public File getExternalFile(String fileName) {
        return new File(mAppExternalDir, fileName);
    }
    public File getDownloadDir() {
        return mAppDownloadDir;
    }
    public File getExternalDir() {
        return mAppExternalDir;
    }

    @SuppressLint("DefaultLocale")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public File getDefaultLib() {

        File file;
        final String gameName = "game";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            file = new File(mContext.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(gameName));
        } else {
            file = new File(mContext.getApplicationInfo().dataDir + File.separatorChar + LIB,
                    System.mapLibraryName(gameName));
        }

        return file;
    }

    public File getLoadLib() {
        return loadLib;
    }

    public void setLoadLib(File loadLib) {
        this.loadLib = loadLib;
    }

    public File getLoadAssets() {
        return loadAssets;
    }
    public File getGameRootDir() {
        return mkdirs(new File(mAppExternalDir, GAMES));
    }
    /**
     * For example, game 12 version 3 gives <app_lib dir>/12/3/libgame.so, where getDir adds the
     * "app_" prefix to "lib".
     */
    public File getGameLib(int gameId, int gameVersion) {
        return new File(getGameLibDir(gameId, gameVersion), System.mapLibraryName("game"));
    }
    public File getGameLibDir(int gameId, int gameVersion) {
        return mkdirs(buildGameLibDir(gameId, gameVersion));
    }
    public File getGameUpdateAssets(int gameId,int assetsVer) {
        // "%s" formats the int as-is, so assets version 5 gives Games/<gameId>/assets_5.zip.
        return new File(getGameDir(gameId), String.format("assets_%s.zip",assetsVer));
    }
    public File getGameDir(int gameId) {
        return mkdirs(new File(getGameRootDir(), String.valueOf(gameId)));
    }
    public File getGameAssets(int gameId) {
        return new File(getGameDir(gameId), ASSETS_ZIP);
    }
    public static final String ASSETS_ZIP = "assets.zip";

    public static final String GAME = "game";
    public void setLoadAssets(File loadAssets) {
        this.loadAssets = loadAssets;
    }

    private File buildGameLibDir(int gameId, int gameVersion) {
        StringBuilder sb = new StringBuilder();
        // Context.getDir in private mode (0) creates the directory if it is missing.
        sb.append(mContext.getDir(LIB, 0).getAbsolutePath())
                .append(File.separator)
                .append(gameId)
                .append(File.separator)
                .append(gameVersion);
        return new File(sb.toString());
    }
    private File mkdirs(String dir){
        return mkdirs(new File(dir));
    }

    /**
     * Returns dir itself so that calls can be wrapped inline around a new File.
     */
    private File mkdirs(File dir){
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }
}
