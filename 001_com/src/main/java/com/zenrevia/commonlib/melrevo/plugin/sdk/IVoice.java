/*
 * A single setup hook, initApp, that receives a Context.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.content.Context;

public interface IVoice {
	void initApp(Context context);
}
