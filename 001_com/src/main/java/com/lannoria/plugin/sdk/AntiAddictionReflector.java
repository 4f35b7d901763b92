/*
 * Reaches an optional anti-addiction component only through reflection, so this code runs whether
 * or not that class is present. Every public method repeats the same steps. It loads the actuator
 * class by name, obtains its singleton through the static getInstance, looks up one method by
 * exact parameter types, and invokes that method with the caller's arguments. Any missing class,
 * instance or method ends the call quietly. The three dialog methods report that outcome as false,
 * and true only means the reflective invocation returned without throwing.
 */
package com.lannoria.plugin.sdk;

import android.app.Activity;
import android.content.Context;

import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;

/**
 * 游戏防沉迷反射工具类
 * 
 * 
 */
public class AntiAddictionReflector {
	/**
	 * Every failure along the way is swallowed, so the caller cannot tell whether the
	 * anti-addiction check actually ran.
	 */
	public static void executeAntiAddiction(Context context, boolean isGameQuitAfterDayLimited) {
		Class<?> antiaddictionService = null;
		Object actuator = null;

		try {
			antiaddictionService = Class
					.forName("com.lannoria.extfunction.antiaddiction.AntiaddictionActuator");
			Method method = antiaddictionService.getMethod("getInstance");
			// getInstance is static, so Method.invoke ignores the receiver argument; a null return
			// leaves actuator null, and the method stops at the check below.
			actuator = method.invoke(antiaddictionService);
		} catch (Exception e) {

		}

		if (null == antiaddictionService || null == actuator) {
			return;
		}

		Method getAntiAddictionStatue = null;

		try {
			// Lookup needs the exact signature: the primitive boolean.class must match the
			// declared parameter, and invoke later unboxes the Boolean stored in params.
			getAntiAddictionStatue = antiaddictionService.getMethod(
					"getAntiAddictionStatue", new Class<?>[] { Context.class,
							boolean.class });
		} catch (NoSuchMethodException e) {

		}

		if (null == getAntiAddictionStatue) {
			return;
		}

		Object[] params = new Object[2];
		params[0] = context;
		params[1] = isGameQuitAfterDayLimited;

		try {
			getAntiAddictionStatue.invoke(actuator, params);
		} catch (Exception e) {

		}
	}

	public static boolean invokePayLimitedDialog(Context context, String dialogDes, String btnText) {
		Class<?> antiaddictionService = null;
		Object actuator = null;

		try {
			antiaddictionService = Class
					.forName("com.lannoria.extfunction.antiaddiction.AntiaddictionActuator");
			Method method = antiaddictionService.getMethod("getInstance");
			actuator = method.invoke(antiaddictionService);
		} catch (Exception e) {

		}

		if (null == antiaddictionService || null == actuator) {
			return false;
		}

		Method putUpPayLimitedDialog = null;

		try {
			putUpPayLimitedDialog = antiaddictionService.getMethod(
					"putUpPayLimitedDialog",
					new Class<?>[] { Context.class, String.class, String.class });
		} catch (NoSuchMethodException e) {

		}

		if (null == putUpPayLimitedDialog) {
			return false;
		}

		Object[] params = new Object[3];
		params[0] = context;
		params[1] = dialogDes;
		params[2] = btnText;

		try {
			putUpPayLimitedDialog.invoke(actuator, params);
		} catch (Exception e) {
			// An exception thrown inside the target method arrives wrapped in an
			// InvocationTargetException and is caught here like any other reflective failure.
			return false;
		}

		// A true result only reports that invoke completed; whatever putUpPayLimitedDialog itself
		// returns is discarded.
		return true;
	}

	public static boolean showLimitedDialog(Activity activity,
			String title, String desc, String btnText,
			boolean isForceClose) {
		Class<?> antiaddictionService = null;
		Object actuator = null;

		try {
			antiaddictionService = Class
					.forName("com.lannoria.extfunction.antiaddiction.AntiaddictionActuator");
			Method method = antiaddictionService.getMethod("getInstance");
			actuator = method.invoke(antiaddictionService);
		} catch (Exception e) {

		}

		if (null == antiaddictionService || null == actuator) {
			return false;
		}

		Method showLimitedDialog = null;

		try {
			showLimitedDialog = antiaddictionService.getMethod(
					"showLimitedDialog",
					new Class<?>[] { Activity.class, String.class,
							String.class, String.class, boolean.class });
		} catch (NoSuchMethodException e) {
			// Only this lookup failure is logged; failures to load the class or to call
			// getInstance above stay silent.
			ZGLog.e("AntiAddictionReflector", "NoSuchMethodException");
		}

		if (null == showLimitedDialog) {
			return false;
		}

		Object[] params = new Object[5];
		params[0] = activity;
		params[1] = title;
		params[2] = desc;
		params[3] = btnText;
		params[4] = Boolean.valueOf(isForceClose);

		try {
			showLimitedDialog.invoke(actuator, params);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Follows the same pattern as showLimitedDialog, but the lookup below must exactly match the
	 * signature (Activity, String, boolean).
	 */
	public static boolean showWebViewDialog(Activity activity,
			String url, boolean isForceClose) {
		Class<?> antiaddictionService = null;
		Object actuator = null;

		try {
			antiaddictionService = Class
					.forName("com.lannoria.extfunction.antiaddiction.AntiaddictionActuator");
			Method method = antiaddictionService.getMethod("getInstance");
			actuator = method.invoke(antiaddictionService);
		} catch (Exception e) {

		}

		if (null == antiaddictionService || null == actuator) {
			return false;
		}

		Method showWebViewDialog = null;

		try {
			showWebViewDialog = antiaddictionService.getMethod(
					"showWebViewDialog", new Class<?>[] { Activity.class,
							String.class, boolean.class });
		} catch (NoSuchMethodException e) {
			ZGLog.e("AntiAddictionReflector", "NoSuchMethodException");
		}

		if (null == showWebViewDialog) {
			return false;
		}

		Object[] params = new Object[3];
		params[0] = activity;
		params[1] = url;
		params[2] = Boolean.valueOf(isForceClose);

		try {
			showWebViewDialog.invoke(actuator, params);
		} catch (Exception e) {
			return false;
		}

		return true;
	}
}
