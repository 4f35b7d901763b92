/*
 * Chooses the plugin delegate once per process. The choice depends on whether the RePlugin classes
 * can be loaded.
 */
package com.lannoria.plugin.replugin;

import android.util.Log;

public class ThirdRePluginFactory {

    private static IThirdRePlugin sInstance;

    /**
     * On the first call, tries to load RePlugin and RePluginConfig by name. If both load, it
     * caches a ThirdRePlugin and logs that RePlugin is in use; otherwise it caches the no-op
     * ThirdRePluginFake. Later calls return the cached choice.
     */
    public static synchronized IThirdRePlugin getInstance() {
        if (sInstance == null) {
            boolean isSupport = false;
            try {
                Class.forName("com.qihoo360.replugin.RePlugin");
                Class.forName("com.qihoo360.replugin.RePluginConfig");
                isSupport = true;
            } catch (Exception e) {
                isSupport = false;
            }
            if(isSupport){
                sInstance = new ThirdRePlugin();
                Log.e("zg_sdk", "RePlugin is use");
            } else {
                sInstance = new ThirdRePluginFake();
            }
        }
        return sInstance;
    }

    private ThirdRePluginFactory() {

    }
}
