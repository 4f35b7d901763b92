/*
 * Forwards application start-up to one exception-handling SDK whose name is fixed in mSdkName,
 * passing the Context through ThirdSdkReflect to that SDK's initApp.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.content.Context;

import com.lannoria.plugin.sdk.ThirdSdkReflect;

public class ThirdSdkException implements IException {
    /**
     * 支持异常处理sdk，只支持1个
     */
    private String mSdkName = "bugly";

    @Override
    public void initApp(Context context) {
        Class<?>[] parameterTypes = {Context.class};
        Object[] methodParams = {context};
        ThirdSdkReflect.invoke(mSdkName, "initApp", parameterTypes, methodParams);
    }
}
