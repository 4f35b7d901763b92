package com.lannoria.plugin;

import com.lannoria.zgsdk.IActivity;
import com.lannoria.zgsdk.IApplication;

/**
 * An external plugin follows the application start and the game activity's lifecycle.
 */
public interface IExtPlugin extends IApplication, IActivity {
}
