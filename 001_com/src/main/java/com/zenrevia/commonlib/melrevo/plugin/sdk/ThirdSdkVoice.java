/*
 * Forwards initApp with a Context to the voice SDK whose name is fixed in mSdkName, via
 * ThirdSdkReflect.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.content.Context;

import com.lannoria.plugin.sdk.ThirdSdkReflect;

/**
 * 语音相关sdk，回调时，只支持1个sdk
 */
public class ThirdSdkVoice implements IVoice {

    /**
     * 支持的sdk
     */
    private String mSdkName = "youmevoice";

    @Override
    public void initApp(Context context) {
        Class<?>[] parameterTypes = {Context.class};
        Object[] methodParams = {context};
        ThirdSdkReflect.invoke(mSdkName, "initApp", parameterTypes, methodParams);
    }
}
