package com.lannoria.plugin.zgads;

import android.app.Activity;

import com.lannoria.zgsdk.IActivity;

/**
 * An ad plugin follows the game activity's lifecycle, from its creation on.
 */
public interface IActivityAd extends IActivity {
    /**
     * Called with the activity the plugin follows from then on.
     */
    void onCreate(Activity activity);
}
