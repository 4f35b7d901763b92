// Stand-in for the RePlugin plugin host (com.qihoo360.replugin.RePlugin): a plain host with no plugins, so no plugin
// is installed, loadable or startable, and installs are refused.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.qihoo360.replugin.model.PluginInfo;

public class RePlugin {

    public static class App {
        /**
         * Empty here; RePlugin itself sets up its plugin manager in this call.
         */
        public static void attachBaseContext(Application app, RePluginConfig config) {
        }

        public static void onCreate() {
        }

        public static void onLowMemory() {
        }

        public static void onTrimMemory(int level) {
        }

        public static void onConfigurationChanged(Configuration newConfig) {
        }
    }

    public static boolean startActivity(Context context, Intent intent) {
        return false;
    }

    public static ClassLoader fetchClassLoader(String pluginName) {
        return null;
    }

    public static boolean isPluginInstalled(String pluginName) {
        return false;
    }

    public static boolean isPluginUsed(String pluginName) {
        return false;
    }

    public static PluginInfo install(String path) {
        return null;
    }

    public static boolean preload(PluginInfo pi) {
        return false;
    }

    public static boolean isPluginDexExtracted(String pluginName) {
        return false;
    }

    public static boolean uninstall(String pluginName) {
        return false;
    }
}
