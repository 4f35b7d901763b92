/*
 * A hook that gives an implementation a Context for app-level initialisation.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.content.Context;

public interface IException {
	void initApp(Context context);
}
