/*
 * Routes push-SDK calls to the single SDK named by the game's push setting, which is read once at
 * construction. initApp, init and the generic invoke each pass a method name, parameter types and
 * arguments to ThirdSdkReflect for that one name; invoke also returns the result.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.app.Application;
import android.content.Context;

import com.zenrevia.commonlib.melrevo.GameSDKJava;
import com.zenrevia.commonlib.melrevo.plugin.IApplication;
import com.lannoria.plugin.sdk.ThirdSdkReflect;

import org.json.JSONObject;

public class ThirdSdkPush implements IApplication {

    String mSdkName;

    public ThirdSdkPush() {
        // Any exception from reading the setting, such as one caused by a null sGameBaseInfo, is
        // caught and leaves mSdkName null, so construction still succeeds.
        try {
            mSdkName = GameSDKJava.sGameBaseInfo.getPush();
        }catch (Exception e){

        }
    }

    public Object invoke(String method, Class<?>[] parameterTypes, Object[] methodParams){
        return ThirdSdkReflect.invoke(mSdkName, method, parameterTypes, methodParams);
    }

    @Override
    public void initApp(Application application) {
        Class<?>[] parameterTypes = {Application.class};
        Object[] methodParams = {application};
        ThirdSdkReflect.invoke(mSdkName, "initApp", parameterTypes, methodParams);
    }

    public void init(Context context, JSONObject sdkInfo){
        Class<?>[] parameterTypes = {Context.class, JSONObject.class};
        Object[] methodParams = {context, sdkInfo};
        ThirdSdkReflect.invoke(mSdkName, "init", parameterTypes, methodParams);
    }
}
