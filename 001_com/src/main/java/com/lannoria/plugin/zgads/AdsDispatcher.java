/*
 * Adapts the host's ad interfaces to a plugin's AdSdk. The forwarding methods pass a method name
 * to invoke, along with any arguments and their exact parameter types. Invoke finds the class,
 * fetches its instance and calls that method. Only init and initAd split by install state: without
 * the plugin installed, the host-side AdSdk is called reflectively; with it installed, the config
 * travels as a string extra in an intent that starts the plugin's MainActivity. Class loaders for
 * installed plugins are cached in a static map shared by every instance, and failures surface as
 * the string "false", which the typed getters turn into defaults.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannoria.plugin.replugin.ThirdRePluginFactory;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.log.ZGLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Forwards every ad call by reflection to the singleton com.lannoria.<name>.AdSdk of the plugin
 * named at construction. If ThirdRePluginFactory reports the plugin as not installed, the class
 * comes from the host class path. Otherwise it comes from the plugin's own class loader.
 */
public class AdsDispatcher implements IAdPlugin, IActivityAd {

	public static final String TAG = "AdsDispatcher";
	/**
	 * Shared by all dispatchers and keyed by plugin name; invoke fills an entry on first use, and
	 * an entry may end up holding null if the factory returned no loader.
	 */
	public static Map<String, ClassLoader> classLoaderMap = new HashMap<String, ClassLoader>();

	/**
	 * Used both to ask whether the plugin is installed and, with underscores removed and
	 * lowercased, as the package segment of the reflected class names.
	 */
	private String mAdName;
	
	public AdsDispatcher(String adName) {
		this.mAdName = adName;
	}

	public int getAdsId() {
		// Worked cases: a plugin returning Integer 3 gives 3, and a null result leaves 0. The
		// failure string "false" makes the cast below throw ClassCastException, which is caught,
		// so 0 is returned.
		Object obj = invoke("getAdsId", null, null);
		ZGLog.e("wings", "getAdsId=" + obj);
		int adsId = 0;
		if (obj != null) {
			try {
				adsId = (Integer) obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return adsId;
	}


	@Override
	public void initApp(Application application){
		Class<?>[] types = {Application.class};
		Object[] args = {application};
		invoke("initApp", types, args);
	}

	/**
	 * 初始化相应的广告插件
	 */
	@Override
	public void init(Activity activity, JSONObject init,
			IAdPluginCallBack initInter) {
		Class<?>[] types = {Activity.class, JSONObject.class, IAdPluginCallBack.class};
		Object[] args = {activity, init, initInter};
		ZGLog.e("wings", "isPluginInstalled:" + mAdName + "=" + ThirdRePluginFactory.getInstance().isPluginInstalled(mAdName));
		if (!ThirdRePluginFactory.getInstance().isPluginInstalled(mAdName)) {// 广告插件没安装
			// The host-side AdSdk is initialized through privateInit, not init, and receives the
			// callback directly.
			invoke("privateInit", types, args);
		} else {// 已安装
			initAdsdk(activity, init, initInter);
		}
	}

	@Override
	public int[] getSupportAdType() {
		Object obj = invoke("getSupportAdType", null, null);
		// Anything that is not an int array, including null and the string "false", yields an
		// empty array, so callers never get null.
		if (obj instanceof int[]) {
			return (int[]) obj;
		}
		return new int[]{};
	}


	/**
	 * Starts the plugin's MainActivity to run init, carrying the config as a JSON string, so init
	 * must be non-null. The class name drops underscores and lowercases the plugin name: "My_Ad"
	 * gives com.lannoria.myad.MainActivity.
	 */
	public void initAdsdk(Activity activity, JSONObject init, IAdPluginCallBack initInter) {
		Intent intent = new Intent();
		intent.putExtra("type", "init");
		intent.putExtra("init", init.toString());
		ZGLog.e("wings", "hostActivityName="+ZGSDK.getInstance().getmActivityName());
		intent.putExtra("hostActivityName", ZGSDK.getInstance().getmActivityName());
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setComponent(new ComponentName(mAdName, String.format("com.lannoria.%s.MainActivity", mAdName.replace("_", "").toLowerCase(Locale.US))));	
		ThirdRePluginFactory.getInstance().startActivity(activity, intent);
	}
	
	/**
	 * Same split as init, but the reflective path calls initAd, and the intent uses "initAd" as
	 * both its type and its config extra key.
	 */
	public void initAd(Context activity, JSONObject init, IAdPluginCallBack initInter) {
		
		if (!ThirdRePluginFactory.getInstance().isPluginInstalled(mAdName)) {// 广告插件没安装
			Class<?>[] types = {Activity.class, JSONObject.class, IAdPluginCallBack.class};
			Object[] args = {activity, init, initInter};
			invoke("initAd", types, args);
		} else {// 已安装
			Intent intent = new Intent();
			intent.putExtra("type", "initAd");
			intent.putExtra("initAd", init.toString());
			ZGLog.e("wings", "hostActivityName="+ZGSDK.getInstance().getmActivityName());
			intent.putExtra("hostActivityName", ZGSDK.getInstance().getmActivityName());
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.setComponent(new ComponentName(mAdName, String.format("com.lannoria.%s.MainActivity", mAdName.replace("_", "").toLowerCase(Locale.US))));
			ThirdRePluginFactory.getInstance().startActivity(activity, intent);
		}

	}

	@Override
	public Vector<Integer> getAdsCache() {
		Object obj = invoke("getAdsCache", null, null);
		// Stays null unless the plugin returned a Vector, so callers must handle null; the cast
		// does not check that the elements are Integers.
		Vector<Integer> adsCache = null;
		if (obj instanceof Vector) {
			adsCache = (Vector<Integer>) obj;
		}
		return adsCache;
	}

	@Override
	public void checkAdState(Activity act, int adType, JSONObject adConf,
			IAdPluginCallBack callBack) {
		// int.class must match the plugin's primitive parameter exactly for getMethod; adType is
		// boxed into args and Method.invoke unboxes it.
		Class<?>[] types = {Activity.class, int.class, JSONObject.class, IAdPluginCallBack.class};
		Object[] args = {act, adType, adConf, callBack};

		invoke("checkAdState", types, args);
	}

	@Override
	public void displayAd(Activity act, int adType, JSONObject adConf,
			IAdPluginCallBack callBack) {
		Class<?>[] types = {Activity.class, int.class, JSONObject.class, IAdPluginCallBack.class};
		Object[] args = {act, adType, adConf, callBack};

		invoke("displayAd", types, args);
	}

	@Override
	public void removeAd(Activity act, int adType, JSONObject adConf,
			IAdPluginCallBack callBack) {
		Class<?>[] types = {Activity.class, int.class, JSONObject.class, IAdPluginCallBack.class};
		Object[] args = {act, adType, adConf, callBack};

		invoke("removeAd", types, args);
	}

	@Override
	public void appendInitParam(Map<String, Object> mapParam) {
		Class<?>[] types = {Map.class};
		Object[] args = {mapParam};

		invoke("appendInitParam", types, args);
	}

	@Override
	public void appendReqParam(Map<String, Object> mapParam) {
		Class<?>[] types = {Map.class};
		Object[] args = {mapParam};

		invoke("appendReqParam", types, args);
	}

	@Override
	public void appendReportParam(Map<String, Object> params) {
		Class<?>[] types = {Map.class};
		Object[] args = {params};

		invoke("appendReportParam", types, args);
	}

	@Override
	public void appendSubPluginParam(int adType, Map<String, Object> params) {
		Class<?>[] types = {int.class, Map.class};
		Object[] args = {adType, params};

		invoke("appendSubPluginParam", types, args);
	}

	/**
	 * Resolves the class on every call and returns the reflected method's result, which is null
	 * for void methods. types and args must both be null for a no-argument method, or both be
	 * non-null; if only one is null, no method is called and "false" comes back.
	 */
	public Object invoke(String methodName, Class<?>[] types, Object[] args) {
		Object result = "false";
		if (TextUtils.isEmpty(mAdName)) {
			// Without a plugin name there is no class to build, so the failure value is returned
			// at once.
			return result;
		}
		// "My_Ad" resolves to com.lannoria.myad.AdSdk.
		String classPath = String.format("com.lannoria.%s.AdSdk", mAdName.replace("_", "").toLowerCase(Locale.US));
		ClassLoader loader = null;
		try {
			Class<?> cls = null;
			// 硬获取class
			if (!ThirdRePluginFactory.getInstance().isPluginInstalled(mAdName)) {
				cls = Class.forName(classPath);
			} else { // 已加载过广告插件
				if (classLoaderMap.get(mAdName) == null) {
					// Fetched once per plugin name and reused by later calls from any instance.
					classLoaderMap.put(mAdName, ThirdRePluginFactory.getInstance().fetchClassLoader(mAdName));
				}
				loader = classLoaderMap.get(mAdName);
				if (loader == null) {
					// If the cached entry is null, the factory is asked again on each call; should
					// that also be null, loadClass throws, and the generic catch turns that into
					// "false".
					loader = ThirdRePluginFactory.getInstance().fetchClassLoader(mAdName);
				}
				cls = loader.loadClass(classPath);
			}
			// 获取实例方法
			Method getInstance = cls.getMethod("getInstance");
			// getInstance is looked up without parameters and called with cls as the receiver,
			// which Method.invoke ignores when the method is static.
			Object object = getInstance.invoke(cls);
			Method method = null;
			if (types != null && args != null) {
				// getMethod sees only public methods whose parameter types equal types exactly, so
				// a plugin overload with wider or boxed types is not found.
				method = cls.getMethod(methodName, types);
				result = method.invoke(object, args);
				return result;
			} else if (types == null && args == null) {
				method = cls.getMethod(methodName);
				result = method.invoke(object);
				return result;
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after any caught exception, each of which is only printed, or when exactly one
		// of types and args is null.
		return "false";
	}

	public int getNativeAdStyle() {
		Object obj = invoke("getNativeAdStyle", null, null);
		// Defaults to 1 and converts the result as getAdsId does: "false" or null keeps 1.
		int style = 1;
		if (obj != null) {
			try {
				style = (Integer) obj;

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return style;
	}

	@Override
	public void onStart(Activity context) {
		// Each lifecycle hook below forwards under its own name, with Activity as the first
		// parameter type. The returned value, including "false", is dropped, so plugin failures
		// here are only printed.
		Class<?>[] types = {Activity.class};
		Object[] args = {context};
		invoke("onStart", types, args);
	}

	@Override
	public void onResume(Activity context) {

		Class<?>[] types = {Activity.class};
		Object[] args = {context};
		invoke("onResume", types, args);
	}

	@Override
	public void onRestart(Activity context) {
		Class<?>[] types = {Activity.class};
		Object[] args = {context};
		invoke("onRestart", types, args);
	}

	@Override
	public void onPause(Activity context) {
		Class<?>[] types = {Activity.class};
		Object[] args = {context};
		invoke("onPause", types, args);
	}

	@Override
	public void onStop(Activity context) {
		Class<?>[] types = {Activity.class};
		Object[] args = {context};
		invoke("onStop", types, args);
	}

	@Override
	public void onDestroy(Activity context) {
		Class<?>[] types = {Activity.class};
		Object[] args = {context};
		invoke("onDestroy", types, args);
	}

	@Override
	public void onNewIntent(Activity context, Intent intent) {
		Class<?>[] types = {Activity.class, Intent.class};
		Object[] args = {context, intent};
		invoke("onNewIntent", types, args);
	}

	@Override
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		Class<?>[] types = {Activity.class, int.class, int.class, Intent.class};
		Object[] args = {context, requestCode, resultCode, data};
		invoke("onActivityResult", types, args);
	}

	@Override
	public void onWindowFocusChanged(Activity context, boolean focusChanged) {
		Class<?>[] types = {Activity.class, boolean.class};
		Object[] args = {context, focusChanged};
		invoke("onWindowFocusChanged", types, args);
	}

	@Override
	public void onKillProcess(Activity activity) {

		Class<?>[] types = {Activity.class};
		Object[] args = {activity};
		invoke("onKillProcess", types, args);
	}

	@Override
	public void onCreate(Activity context) {
		Class<?>[] types = {Activity.class};
		Object[] args = {context};
		invoke("onCreate", types, args);
	}

}
