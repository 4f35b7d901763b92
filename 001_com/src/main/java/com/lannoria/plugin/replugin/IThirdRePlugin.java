/*
 * Defines the calls the host makes into the RePlugin plugin framework: application lifecycle
 * forwarding, starting activities, and installing, querying, preloading and removing plugins.
 * ThirdRePluginFactory returns either the real delegate or a no-op one, so callers use this type
 * without checking which.
 */
package com.lannoria.plugin.replugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.qihoo360.replugin.model.PluginInfo;

public interface IThirdRePlugin {

    /**
     * True only for the implementation backed by the real library; callers can test it before
     * relying on other results.
     */
    boolean isSupport();

    void onCreate();

    void attachBaseContext(Application app, Context base);

    void onLowMemory();

    void onTrimMemory(int level);

    void onConfigurationChanged(Configuration newConfig);

    boolean startActivity(Context context, Intent intent);

    ClassLoader fetchClassLoader(String pluginName);

    boolean isPluginInstalled(String pluginName);

    boolean isPluginUsed(String pluginName);

    PluginInfo install(String path);

    boolean preload(PluginInfo pi);

    boolean isPluginDexExtracted(String pluginName);

    boolean uninstall(String pluginName);
}
