/*
 * Calls methods on per-SDK singleton classes found by name through reflection. getSDKClass turns
 * an SDK name into a ThirdPartySdk class name and loads it. The invoke variants then get the
 * instance from a static getInstance, either with no arguments or with the SDK name, and call the
 * named public method on it. They differ in that lookup and in error handling: invoke and reflect
 * swallow exceptions and return null, invoke1 prints errors other than a missing method, and
 * invoke1ThrowException passes them to the caller. reflect builds the class name itself, without
 * the fixed or configured name mappings.
 */
package com.lannoria.plugin.sdk;

import android.text.TextUtils;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.melrevo.log.ZGLog;

import java.util.Locale;

public class ThirdSdkReflect {

    public static Object invoke(String sdkName, String methodName) {

        Object result = null;
        Class<?> sdkClass = getSDKClass(sdkName);
        if (null != sdkClass) {
            try {
                // getInstance is static, so the class passed as receiver is ignored; a missing
                // method or a throw inside it lands in the empty catch and the result stays null.
                Object instance = sdkClass.getMethod("getInstance").invoke(sdkClass);
                result = sdkClass.getMethod(methodName).invoke(instance);
            } catch (Exception e) {
            }
        }
        return result;

    }

    public static Object invoke(String sdkName, String methodName, Class<?>[] parameterTypes, Object[] args) {

        Object result = null;
        Class<?> sdkClass = getSDKClass(sdkName);
        if (null != sdkClass) {
            try {
                Object instance = sdkClass.getMethod("getInstance").invoke(sdkClass);
                // Types and arguments must both be present or both be null; any other pairing
                // reaches neither branch and returns null.
                if (parameterTypes != null && args != null) {
                    result = sdkClass.getMethod(methodName, parameterTypes).invoke(instance, args);
                } else if (parameterTypes == null && args == null) {

                    result = sdkClass.getMethod(methodName).invoke(instance);
                }

            } catch (Exception e) {
            }
        }
        return result;
    }

    public static Object invoke1(String sdkName, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Object result = null;
        Class<?> sdkClass = getSDKClass(sdkName);
        ZGLog.i("ThirdSdkReflect", "invoke sdk: " + sdkName + ", methodName: " + methodName);
        if (null != sdkClass) {
            try {
                // Unlike invoke, the singleton is fetched through getInstance(String), with the
                // SDK name as given passed as its argument.
                Object instance = sdkClass.getMethod("getInstance", String.class).invoke(sdkClass, sdkName);
                if (parameterTypes != null && args != null) {
                    result = sdkClass.getMethod(methodName, parameterTypes).invoke(instance, args);
                } else if (parameterTypes == null && args == null) {

                    result = sdkClass.getMethod(methodName).invoke(instance);
                }

            } catch (NoSuchMethodException e) {
            } catch (Exception e) {
                // A missing method is ignored silently; any other failure, such as an exception
                // thrown inside the called method, is printed, and null is returned.
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Object invoke1ThrowException(String sdkName, String methodName, Class<?>[] parameterTypes,
                                               Object[] args) throws Exception {
        Object result = null;
        Class<?> sdkClass = getSDKClass(sdkName);
        ZGLog.i("ThirdSdkReflect", "invoke sdk: " + sdkName + ", methodName: " + methodName);
        if (null != sdkClass) {
            // There is no catch here: a class that fails to load still gives null, but lookup and
            // invocation errors reach the caller, with failures inside the SDK method wrapped in
            // InvocationTargetException.
            Object instance = sdkClass.getMethod("getInstance", String.class).invoke(sdkClass, sdkName);
            if (parameterTypes != null && args != null) {
                result = sdkClass.getMethod(methodName, parameterTypes).invoke(instance, args);
            } else if (parameterTypes == null && args == null) {

                result = sdkClass.getMethod(methodName).invoke(instance);
            }

        }
        return result;
    }

    /**
     * Maps an SDK name to a class name. "ZEN_GAME" is fixed. Other names first pass through the
     * configured adapter map, then "MM_SMS" becomes "MM", then underscores are dropped and the
     * rest is lowercased. Example: "WX_SHARE" gives com.lannoria.wxshare.ThirdPartySdk. Returns
     * null for an empty name or a class not present.
     */
    public static Class<?> getSDKClass(String sdkName) {

        Class<?> sdkClass = null;
        String className;

        if (!TextUtils.isEmpty(sdkName)) {

            String middlePathName;
            if (sdkName.equals("ZEN_GAME")) {
                className = "com.lannoria.sdk.ThirdPartySdk";
            } else {
                // An adapter entry replaces the name only when it is non-empty. This lookup uses
                // the name's exact case, while the MM_SMS test below ignores case.
                middlePathName = ZGBaseConfigHelper.getInstance().getSDKNameAdapter().get(sdkName);
                if (!TextUtils.isEmpty(middlePathName)) {
                    sdkName = middlePathName;
                }
                if (sdkName.equalsIgnoreCase("MM_SMS")) {
                    sdkName = "MM";
                }
                // Locale.US keeps the lowercased package name independent of the device locale.
                middlePathName = sdkName.replace("_", "").toLowerCase(Locale.US);

                className = String.format("com.lannoria.%s.ThirdPartySdk", middlePathName);
            }

            try {
                // A missing class is caught and leaves null, which every invoke variant treats as
                // an absent SDK and returns null.
                sdkClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
            }
        }

        return sdkClass;
    }

    public static Object reflect(String sdkName, String methodName, Class<?>[] parameterTypes, Object[] args) {

        Object result = null;
        Class<?> sdkClass = null;
        String className;

        if (!TextUtils.isEmpty(sdkName)) {

            // Only underscores are dropped and the rest is lowercased, e.g. "QQ_SHARE" gives
            // com.lannoria.qqshare.ThirdPartySdk; ZEN_GAME and the adapter map are not consulted.
            String middlePathName = sdkName.replace("_", "").toLowerCase(Locale.US);

            className = String.format("com.lannoria.%s.ThirdPartySdk", middlePathName);

            try {
                sdkClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
            }
        }
        if (null != sdkClass) {
            try {
                // getInstance receives the original, unmodified SDK name.
                Object instance = sdkClass.getMethod("getInstance", String.class).invoke(sdkClass, sdkName);
                if (parameterTypes != null && args != null) {
                    result = sdkClass.getMethod(methodName, parameterTypes).invoke(instance, args);
                } else if (parameterTypes == null && args == null) {

                    result = sdkClass.getMethod(methodName).invoke(instance);
                }

            } catch (Exception e) {
            }
        }

        return result;
    }

}
