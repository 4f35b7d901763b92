/*
 * Forwards app setup and package install, lookup and removal calls to a plugin class loaded by
 * name at runtime, through reflection. The constructor loads the class and makes one instance.
 * Each public method packs its arguments and declared parameter types and hands them to the
 * private invoke helper, which looks up the public method and calls it on that instance. If
 * loading failed or a call throws, the helper yields null and each method falls back to a fixed
 * value.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.lannoria.zgsdk.IApplication;

import java.lang.reflect.Method;

/**
 * 通过反射外挂到sdk的DroidPlugin插件
 * <p>需要反射调用的方法：</p>
 * <ul>
 * <li>{@link #initApp(android.app.Application)}</li>
 * <li>{@link #attachBaseContext(android.content.Context)}</li>
 * <li>{@link #installPackage(String, int)}</li>
 * <li>{@link #getPackageInfo(String, int)}</li>
 * <li>{@link #deletePackage(String, int)}</li>
 * </ul>
 */
public class ThirdSdkDroidPlugin implements IApplication {

    /**
     * Both stay null when the class is absent or cannot be instantiated, and invoke then skips
     * every call.
     */
    private Class<?> pluginClass = null;
    private Object instance = null;

    public ThirdSdkDroidPlugin() {

        try {
            String className = "com.lannoria.droidplugin.ThirdPartySdk";
            pluginClass = Class.forName(className);
            if (pluginClass != null) {
                // newInstance needs an accessible no-argument constructor; any failure is caught
                // below and leaves instance null.
                instance = pluginClass.newInstance();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initApp(Application app) {

        Class<?>[] parameterTypes = {Application.class};
        Object[] args = {app};
        invoke("initApp", parameterTypes, args);
    }

    public void attachBaseContext(Context context) {
        Class<?>[] parameterTypes = {Context.class};
        Object[] args = {context};
        invoke("attachBaseContext", parameterTypes, args);

    }


    public int installPackage(String filepath, int flags) {

        // int.class is the declared type, so getMethod matches a primitive int parameter;
        // Method.invoke unboxes the boxed flags value.
        Class<?>[] parameterTypes = {String.class, int.class};
        Object[] args = {filepath, flags};
        Object object = invoke("installPackage", parameterTypes, args);

        // -100 is returned whenever no value came back, whether the plugin is absent or the call
        // failed.
        return object != null ? (Integer) object : -100;
    }

    public PackageInfo getPackageInfo(String packageName, int flags) {

        Class<?>[] parameterTypes = {String.class, int.class};
        Object[] args = {packageName, flags};
        Object object = invoke("getPackageInfo", parameterTypes, args);

        return object != null ? (PackageInfo) object : null;
    }

    public int deletePackage(String packageName, int flag) {

        Class<?>[] parameterTypes = {String.class, int.class};
        Object[] args = {packageName, flag};
        Object object = invoke("deletePackage", parameterTypes, args);

        return object != null ? (Integer) object : 2;
    }


    private Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args) {

        Object result = null;
        if (instance != null && pluginClass != null) {
            try {
                // Parameter types and arguments must both be given or both be null; a mix of the
                // two calls nothing and returns null.
                if (parameterTypes != null && args != null) {

                    Method method = pluginClass.getMethod(methodName, parameterTypes);
                    result = method.invoke(instance, args);
                } else if (parameterTypes == null && args == null) {

                    Method method = pluginClass.getMethod(methodName);
                    result = method.invoke(instance);
                }

            } catch (Exception e) {
            }
        }

        return result;
    }
}
