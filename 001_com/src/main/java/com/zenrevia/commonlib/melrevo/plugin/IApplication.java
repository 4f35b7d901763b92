/*
 * A hook that gives an implementation the Application object for app-level setup.
 */
package com.zenrevia.commonlib.melrevo.plugin;

import android.app.Application;

public interface IApplication {
	void initApp(Application app);
}
