/*
 * Calls initApp and init, each with just a Context, on the single video SDK named by the game's
 * video setting, which is read once when the object is built.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.content.Context;

import com.zenrevia.commonlib.melrevo.GameSDKJava;
import com.lannoria.plugin.sdk.ThirdSdkReflect;

public class ThirdSdkVideo implements IVideo {

    String mSdkName;

    public ThirdSdkVideo() {
        // A failing read, such as one caused by a null sGameBaseInfo, is caught and leaves
        // mSdkName null.
        try {
            mSdkName = GameSDKJava.sGameBaseInfo.getVideo();
        }catch (Exception e){

        }
    }

    @Override
    public void initApp(Context context){
        Class<?>[] parameterTypes = {Context.class};
        Object[] methodParams = {context};
        ThirdSdkReflect.invoke(mSdkName, "initApp", parameterTypes, methodParams);
    }

    @Override
    public void init(Context context){
        Class<?>[] parameterTypes = {Context.class};
        Object[] methodParams = {context};
        ThirdSdkReflect.invoke(mSdkName, "init", parameterTypes, methodParams);
    }
}
