/*
 * Keeps one shared dispatcher that takes application and activity lifecycle callbacks through
 * IExtPlugin. At app start initApp stores the Application as the context and then reads a
 * comma-separated list of extension plugin names from the base configuration into a list. The list
 * is rebuilt on every initApp call. The activity callbacks take no action.
 */
package com.lannoria.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannoria.platform.ZGBaseConfigHelper;

import java.util.ArrayList;

public class ExternalPluginDispatcher implements IExtPlugin {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ExternalPluginDispatcher sInstance;

    private ArrayList<String> mExtPlugin;
    private Context mContext;

    private ExternalPluginDispatcher() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each see null and create two
     * instances.
     */
    public static synchronized ExternalPluginDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new ExternalPluginDispatcher();
        }
        return sInstance;
    }

    public void init(Context context) {
    }

    @Override
    public void initApp(Application app) {
        // Only initApp assigns the context; init(Context) leaves it untouched.
        mContext = app;
        buildExtPlugin();
        // After buildExtPlugin the list is never null, so the null test only guards against
        // changes to that method.
        if (mExtPlugin != null && !mExtPlugin.isEmpty()) {
            for (String pluginName : mExtPlugin) {
            }
        }
    }

    public void onActivityLifecycle(String methodName, Class<?>[] parameterTypes,
                                    Object[] args) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onKillProcess(Activity activity) {

    }

    /**
     * Parses the configured plugin list, keeping only non-empty names other than the literal
     * "null". For example "a,,null,b" gives ["a", "b"], and ",a" gives ["a"] after its leading
     * empty entry is dropped.
     */
    private void buildExtPlugin() {
        // A fresh list on each call, so a second initApp replaces the names rather than adding to
        // them.
        mExtPlugin = new ArrayList<String>();
        String extPlugins = ZGBaseConfigHelper.getInstance().getBaseInfo().getExtPlugin();
        // A null or empty config value leaves the list empty.
        if (!TextUtils.isEmpty(extPlugins)) {
            // String.split drops trailing empty entries, so "a,b," yields two names; entries are
            // not trimmed, so " b" keeps its space.
            String[] pluginNames = extPlugins.split(",");
            for (int i = 0; i < pluginNames.length; ++i) {
                if (!TextUtils.isEmpty(pluginNames[i]) && !pluginNames[i].equals("null")) {
                    mExtPlugin.add(pluginNames[i]);
                }
            }
        }
    }

}
