/*
 * Bridges IDownload to a download class loaded by name at run time, so this module works whether
 * or not that class is present. The constructor loads the class and creates an instance with its
 * no-argument constructor. Each interface method then looks up a public method of the same name
 * and parameter types and calls it on that instance through invoke. Failures inside invoke yield
 * null, which the methods turn into "-1" or null.
 */
package com.melrevo.download;

import android.app.Application;

import java.util.List;

/**
 * Description:	下载辅助类，通过反射调用下载模块
 *
 */
/* package */ class ZGDownloadHelper implements IDownload {
    private Class<?> downloadClass = null;
    private Object instance = null;
    private boolean mSupport;

    /**
     * 获取下载类
     */
    ZGDownloadHelper () {
        try {
            // Class.forName and newInstance throw when the class is absent or cannot be
            // instantiated, so mSupport becomes true only after both succeed.
            downloadClass = Class.forName("com.lannoria.zgdownload.ZGDownload");
            if (downloadClass != null) {
                instance = downloadClass.newInstance();
            }
            mSupport = true;
        } catch (Exception e) {
            e.printStackTrace();
            mSupport = false;
        }
    }

    /* package */ boolean isSupport () {
        return mSupport;
    }

    @Override
    public void initApp (Application app) {
        invoke("initApp", new Class[]{Application.class}, new Object[]{app});
    }

    @Override
    public String startDownload (String uri, String targetPath, String con_json, IDownloadListener downloadListener) {
        Object result = invoke("startDownload", new Class[]{String.class, String.class, String.class, IDownloadListener.class}, new Object[]{uri, targetPath, con_json, downloadListener});
        // A missing method, an exception thrown by the target or a non-String return value all
        // produce "-1".
        if (result == null || !(result instanceof String)) {
            return "-1";
        }
        return result.toString();
    }

    public String startDownload2 (String uri, String targetPath, String con_json, IDownloadListener downloadListener) {
        Object result = invoke("startDownload2", new Class[]{String.class, String.class, String.class, IDownloadListener.class}, new Object[]{uri, targetPath, con_json, downloadListener});
        if (result == null || !(result instanceof String)) {
            return "-1";
        }
        return result.toString();
    }

    @Override
    public void resumeDownload (String id) {
        invoke("resumeDownload", new Class[]{String.class}, new Object[]{id});
    }

    @Override
    public void resumeDownload (IDownloadListener downloadListener) {
        invoke("resumeDownload", new Class[]{IDownloadListener.class}, new Object[]{downloadListener});
    }

    @Override
    public void pauseDownload (String id) {
        invoke("pauseDownload", new Class[]{String.class}, new Object[]{id});
    }

    @Override
    public void deleteDownload (String id) {
        invoke("deleteDownload", new Class[]{String.class}, new Object[]{id});
    }

    @Override
    public ZGDownloadInfo getDownloadInfo (String id) {
        Object result = invoke("getDownloadInfo", new Class[]{String.class}, new Object[]{id});
        if (result == null) {
            return null;
        }
        return ((ZGDownloadInfo)result);
    }

    @Override
    public List<ZGDownloadInfo> getAllDownloadInfo () {
        // Passing null for both arrays selects the no-argument lookup in invoke.
        Object result = invoke("getAllDownloadInfo", null, null);
        if (result == null) {
            return null;
        }
        return (List<ZGDownloadInfo>)result;
    }

    private Object invoke (String method, Class<?>[] paramTypes, Object[] args) {
        Object result = null;
        if (instance != null && downloadClass != null) {
            try {
                // Both arrays must be given together or both omitted; a mix invokes nothing and
                // returns null. Any exception, including a missing method or one thrown by the
                // target method, is swallowed and gives null.
                if (paramTypes != null && args != null) {
                    result = downloadClass.getMethod(method, paramTypes).invoke(instance, args);
                } else if (paramTypes == null && args == null) {
                    result = downloadClass.getMethod(method).invoke(instance);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
