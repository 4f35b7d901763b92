package com.lannoria.plugin.replugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.qihoo360.replugin.model.PluginInfo;

public class ThirdRePluginFake implements IThirdRePlugin {

    @Override
    public boolean isSupport() {
        // False tells callers that none of the plugin operations will take effect.
        return false;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void attachBaseContext(Application app, Context base) {
        
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean startActivity(Context context, Intent intent) {
        // False means the intent was not started by any plugin.
        return false;
    }

    @Override
    public ClassLoader fetchClassLoader(String pluginName) {
        // Callers must handle null here, since no plugin class loader exists.
        return null;
    }

    @Override
    public boolean isPluginInstalled(String pluginName) {
        return false;
    }

    @Override
    public boolean isPluginUsed(String pluginName) {
        return false;
    }

    @Override
    public PluginInfo install(String path) {
        // Null means nothing was installed; passing it on to preload just returns false here.
        return null;
    }

    @Override
    public boolean preload(PluginInfo pi) {
        return false;
    }

    @Override
    public boolean isPluginDexExtracted(String pluginName) {
        return false;
    }

    @Override
    public boolean uninstall(String pluginName) {
        return false;
    }
}
