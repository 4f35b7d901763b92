/*
 * Wraps one scanning SDK, named by the fixed string in mScan, behind the IZebraCrossing and
 * IActivity interfaces. scan, generate and invoke reach that SDK through ThirdSdkReflect. init and
 * every lifecycle callback have empty bodies, so nothing is forwarded for them.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zenrevia.commonlib.melrevo.plugin.IActivity;
import com.lannoria.plugin.sdk.ThirdSdkReflect;

import org.json.JSONObject;

/**
*Description:
*取景处理类 集合Actuvity周期
*/
public class ThirdSdkScanCrossing implements IZebraCrossing,IActivity {
    /**
     * This field is public and not final, so any caller can point scan, generate and invoke at a
     * different SDK name by assigning it.
     */
    public String mScan = "Karics";

    @Override
    public void init(Context context, JSONObject sdkInfo) {

    }

    @Override
    public void scan(Context context, int reqCode) {
        Class<?>[] parameterTypes = {Context.class, int.class};
        Object[] methodParams = {context, reqCode};
        ThirdSdkReflect.invoke(mScan, "scan", parameterTypes, methodParams);
    }

    @Override
    public Bitmap generate(Context context, String str) {
        Class<?>[] parameterTypes = {Context.class,String.class};
        Object[] methodParams = {context,str};
        // The reflective result is cast to Bitmap, so a target generate that returns some other
        // type throws ClassCastException here; a null result passes through as null.
        return (Bitmap) ThirdSdkReflect.invoke(mScan, "generate", parameterTypes, methodParams);
    }

    public Object invoke(String method, Class<?>[] parameterTypes, Object[] methodParams){
        // Returns whatever the named method returns, for any method and signature on the SDK named
        // by mScan.
        return ThirdSdkReflect.invoke(mScan, method, parameterTypes, methodParams);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent it) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean focused) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onKillProcess(Activity activity) {

    }
}
