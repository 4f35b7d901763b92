/*
 * Forwards each host call to the static RePlugin API with no extra logic, so results and failures
 * are those of the library. The factory creates it only after RePlugin and RePluginConfig have
 * both loaded. The host must call attachBaseContext before onCreate, following the Application
 * lifecycle the library expects.
 */
package com.lannoria.plugin.replugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.model.PluginInfo;

public class ThirdRePlugin implements IThirdRePlugin {

    @Override
    public boolean isSupport() {
        // True because the factory builds this class only when the library classes are present.
        return true;
    }

    @Override
    public void attachBaseContext(Application app, Context base) {
        // With setUseHostClassIfNotFound(true), a plugin that looks up a class it lacks is given
        // the host's copy when one exists.
        RePluginConfig c = new RePluginConfig();
        c.setUseHostClassIfNotFound(true);
        // The Application, not the base context argument, is handed to the library together with
        // the config.
        RePlugin.App.attachBaseContext(app, c);
    }

    @Override
    public void onCreate() {
        // Relies on attachBaseContext having already run with the config above.
        RePlugin.App.onCreate();
    }

    @Override
    public void onLowMemory() {
        RePlugin.App.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        RePlugin.App.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        RePlugin.App.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean startActivity(Context context, Intent intent) {
        return RePlugin.startActivity(context, intent);
    }

    @Override
    public ClassLoader fetchClassLoader(String pluginName) {
        // Returns the library's result for the named plugin unchanged; callers should expect null
        // when the plugin cannot be loaded.
        return RePlugin.fetchClassLoader(pluginName);
    }

    @Override
    public boolean isPluginInstalled(String pluginName) {
        return RePlugin.isPluginInstalled(pluginName);
    }

    @Override
    public boolean isPluginUsed(String pluginName) {
        return RePlugin.isPluginUsed(pluginName);
    }

    @Override
    public PluginInfo install(String path) {
        // Passes the file path straight to the library; the returned PluginInfo can be given to
        // preload.
        return RePlugin.install(path);
    }

    @Override
    public boolean preload(PluginInfo pi) {
        return RePlugin.preload(pi);
    }

    @Override
    public boolean isPluginDexExtracted(String pluginName) {
        return RePlugin.isPluginDexExtracted(pluginName);
    }

    @Override
    public boolean uninstall(String pluginName) {
        return RePlugin.uninstall(pluginName);
    }
}
