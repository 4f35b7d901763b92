/*
 * Fans analytics, in-game economy, level, error and Activity lifecycle calls out to every
 * third-party SDK named in the game's comma-separated analytics setting. One lazily created
 * instance reads that setting once, in its constructor, into mAnalyticsList. Each forwarding
 * method then builds a parameter-type array and a matching argument array and passes them, with a
 * method name, to ThirdSdkReflect.invoke once per listed SDK, in list order.
 * GameSDKJava.sGameBaseInfo must be set before the first getInstance call. One onEvent overload
 * and invoke address a single named SDK instead of the whole list, and onKillProcess forwards
 * nothing.
 */
package com.zenrevia.commonlib.melrevo.plugin.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenrevia.commonlib.melrevo.GameSDKJava;
import com.zenrevia.commonlib.melrevo.plugin.IActivity;
import com.lannoria.plugin.sdk.ThirdSdkReflect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有第三方的统计SDK，调用SDK之间的顺序为：数组从低到高的顺序
 *
 */
public class ThirdSdkAnalytics implements IAnalytics, IAnalyticsGame, IUtAnalytics, IActivity {
    /**
     * Nothing in this class resets it, so the analytics setting is read only once, by the first
     * getInstance call.
     */
    private static ThirdSdkAnalytics sInstance = null;
    /**
     * 支持统计列表
     */
    ArrayList<String> mAnalyticsList = new ArrayList<String>();

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each build
     * an instance and read the configuration twice; every later call returns the same object.
     */
    public static synchronized ThirdSdkAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdSdkAnalytics();
        }
        return sInstance;
    }

    /**
     * Splits the analytics setting on commas and keeps each piece that is neither empty nor the
     * literal text "null". For example, "a,,null,b" splits into a, empty, null and b, which leaves
     * the list as [a, b]. Pieces are not trimmed, so " b" keeps its leading space. Duplicates are
     * kept, so "a,a" makes every broadcast reach that SDK twice.
     */
    private ThirdSdkAnalytics() {
        // sGameBaseInfo is dereferenced with no try block around it, so if it is null a
        // NullPointerException propagates out of getInstance.
        String analytics = GameSDKJava.sGameBaseInfo.getAnalytics();
        // A null or empty setting leaves the list empty, and every broadcast method below then
        // runs its loop zero times.
        if (!TextUtils.isEmpty(analytics)) {
            String sdkArray[] = analytics.split(",");
            for (int i = 0; i < sdkArray.length; i++) {
                // String.split already drops trailing empty pieces, but an empty piece in the
                // middle, such as one between two adjacent commas, still arrives here and is
                // skipped.
                if (!TextUtils.isEmpty(sdkArray[i]) && !sdkArray[i].equals("null")) {
                    mAnalyticsList.add(sdkArray[i]);
                }
            }
        }
    }

    @Override
    public void initApp(Application application) {
        // Every broadcast method follows this pattern: the Class array names the signature to look
        // up on each SDK, and the Object array carries the arguments in the same order. Both
        // arrays are built once and reused for every SDK in the list.
        Class<?>[] parameterTypes = {Application.class};
        Object[] methodParams = {application};
        // The size is read once before the loop. Entries are visited from index 0 upward, so SDKs
        // are called in the order they appear in the setting.
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "initApp", parameterTypes, methodParams);
        }
    }

    @Override
    public void init(Context context, JSONObject sdkInfo) {
        Class<?>[] parameterTypes = {Context.class, JSONObject.class};
        Object[] methodParams = {context, sdkInfo};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "init", parameterTypes, methodParams);
        }
    }

    @Override
    public void onEvent(Context context, String eventID) {
        Class<?>[] parameterTypes = {Context.class, String.class};
        Object[] methodParams = {context, eventID};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEvent", parameterTypes, methodParams);
        }
    }

    @Override
    public void onEvent(Context context, String eventID, String desc) {
        // The onEvent overloads share one method name, so only the type array tells the lookup
        // which target overload to use. Here the extra String makes it (Context, String, String),
        // not (Context, String).
        Class<?>[] parameterTypes = {Context.class, String.class, String.class};
        Object[] methodParams = {context, eventID, desc};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEvent", parameterTypes, methodParams);
        }
    }

    /**
     * Targets only the SDK named by sdkName, which need not be in mAnalyticsList. It also passes
     * sdkName itself as the second argument, so the target's onEvent must take a Context plus
     * three Strings.
     */
    @Override
    public void onEvent(Context context, String sdkName, String eventID, String desc) {
        Class<?>[] parameterTypes = {Context.class, String.class, String.class, String.class};
        Object[] methodParams = {context, sdkName, eventID, desc};
        ThirdSdkReflect.invoke(sdkName, "onEvent", parameterTypes, methodParams);
    }

    @Override
    public void onEvent(Context context, String eventID, HashMap<String, String> params) {
        // Lists HashMap.class rather than Map.class, so it describes a target parameter declared
        // as HashMap; onEventValue below lists Map.class instead.
        Class<?>[] parameterTypes = {Context.class, String.class, HashMap.class};
        Object[] methodParams = {context, eventID, params};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEvent", parameterTypes, methodParams);
        }
    }

    @Override
    public void onEvent(Context context, String eventID, String desc, HashMap<String, String> params) {
        Class<?>[] parameterTypes = {Context.class, String.class, String.class, HashMap.class};
        Object[] methodParams = {context, eventID, desc, params};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEvent", parameterTypes, methodParams);
        }
    }

    @Override
    public void onEventValue(Context context,String eventID, Map<String,String> params, int value){
        // value is autoboxed to Integer in the Object array, but the type array lists int.class,
        // so the signature looked up is (Context, String, Map, int).
        Class<?>[] parameterTypes = {Context.class, String.class, Map.class, int.class};
        Object[] methodParams = {context,eventID,params,value};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEventValue", parameterTypes, methodParams);
        }
    }

    @Override
    public void pay(double currencyAmount,double virtualCoinAmount, int source){
        // This pay and the five-argument pay below share a name, so their type arrays tell them
        // apart. The double and int values are autoboxed into the argument array.
        Class<?>[] parameterTypes = {double.class, double.class, int.class};
        Object[] methodParams = {currencyAmount,virtualCoinAmount,source};
        int size = mAnalyticsList.size();
        for (int j = 0; j < size; j++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(j), "pay", parameterTypes, methodParams);
        }
    }

    @Override
    public void pay(double currencyAmount,String iapId, int itemNumber, double itemPrice, int source){
        Class<?>[] parameterTypes = {double.class, String.class, int.class, double.class, int.class};
        Object[] methodParams = {currencyAmount,iapId,itemNumber,itemPrice,source};
        int size = mAnalyticsList.size();
        for (int j = 0; j < size; j++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(j), "pay", parameterTypes, methodParams);
        }
    }

    @Override
    public void buy(String itemId,int itemNumber,double priceInVirtualCurrency){
        Class<?>[] parameterTypes = {String.class, int.class, double.class};
        Object[] methodParams = {itemId,itemNumber,priceInVirtualCurrency};
        int size = mAnalyticsList.size();
        for (int j = 0; j < size; j++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(j), "buy", parameterTypes, methodParams);
        }
    }

    @Override
    public void use(String itemId,int itemNumber,double pricePerItemInVirtualCurrency){
        // buy and use have the same (String, int, double) shape, so only the method name decides
        // which target method runs.
        Class<?>[] parameterTypes = {String.class, int.class, double.class};
        Object[] methodParams = {itemId,itemNumber,pricePerItemInVirtualCurrency};
        int size = mAnalyticsList.size();
        for (int j = 0; j < size; j++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(j), "use", parameterTypes, methodParams);
        }
    }

    @Override
    public void bonus(double virtualAmount,int source){
        // The two bonus overloads, (double, int) and (String, int, double, int), are distinguished
        // only by their type arrays.
        Class<?>[] parameterTypes = {double.class, int.class};
        Object[] methodParams = {virtualAmount,source};
        int size = mAnalyticsList.size();
        for (int j = 0; j < size; j++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(j), "bonus", parameterTypes, methodParams);
        }
    }

    @Override
    public void bonus(String item,int number,double unitPrice,int source){
        Class<?>[] parameterTypes = {String.class, int.class, double.class, int.class};
        Object[] methodParams = {item,number,unitPrice,source};
        int size = mAnalyticsList.size();
        for (int j = 0; j < size; j++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(j), "bonus", parameterTypes, methodParams);
        }
    }

    /**
     * startLevel, failLevel and finishLevel each send the level id alone, as a one-element String
     * signature, to every listed SDK.
     */
    @Override
    public void startLevel(String levelId){
        Class<?>[] parameterTypes = {String.class};
        Object[] methodParams = {levelId};
        int size = mAnalyticsList.size();
        for (int j = 0; j < size; j++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(j), "startLevel", parameterTypes, methodParams);
        }
    }

    @Override
    public void failLevel(String levelId){
        Class<?>[] parameterTypes = {String.class};
        Object[] methodParams = {levelId};
        int size = mAnalyticsList.size();
        for (int j = 0; j < size; j++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(j), "failLevel", parameterTypes, methodParams);
        }
    }

    @Override
    public void finishLevel(String levelId){
        Class<?>[] parameterTypes = {String.class};
        Object[] methodParams = {levelId};
        int size = mAnalyticsList.size();
        for (int j = 0; j < size; j++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(j), "finishLevel", parameterTypes, methodParams);
        }
    }


    /**
     * Passes straight through to ThirdSdkReflect for one SDK by name, with any method and
     * signature, and returns whatever that call returns. It does not consult mAnalyticsList, so
     * the name can be one that is not configured for analytics.
     */
    public Object invoke(String sdkName, String method, Class<?>[] parameterTypes, Object[] methodParams) {
        return ThirdSdkReflect.invoke(sdkName, method, parameterTypes, methodParams);
    }

    @Override
    public void reportError(Context context, String content) {
        Class<?>[] parameterTypes = {Context.class, String.class};
        Object[] methodParams = {context, content};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "reportError", parameterTypes, methodParams);
        }
    }

    @Override
    public void onEventAnalytic(Context context, String eventid) {
        // onEventAnalytic and onPageAnalytic each have a two-argument and a three-argument form.
        // Each form forwards to the target method of the same name with the same parameter list.
        Class<?>[] parameterTypes = {Context.class, String.class};
        Object[] methodParams = {context, eventid};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEventAnalytic", parameterTypes, methodParams);
        }
    }

    @Override
    public void onPageAnalytic(Context context, String page) {
        Class<?>[] parameterTypes = {Context.class, String.class};
        Object[] methodParams = {context, page};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onPageAnalytic", parameterTypes, methodParams);
        }
    }

    @Override
    public void onEventAnalytic(Context context, String eventid, String desc) {
        Class<?>[] parameterTypes = {Context.class, String.class, String.class};
        Object[] methodParams = {context, eventid, desc};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEventAnalytic", parameterTypes, methodParams);
        }
    }

    @Override
    public void updateSessionProperties() {
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            // Both arrays are passed as null here because the forwarded call has no arguments.
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "updateSessionProperties", null, null);
        }
    }

    @Override
    public void onPageDisAnalytic(Context context) {
        Class<?>[] parameterTypes = {Context.class};
        Object[] methodParams = {context};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onPageDisAnalytic", parameterTypes, methodParams);
        }
    }

    @Override
    public void onPageAnalytic(Context context, String eventid, String desc) {
        Class<?>[] parameterTypes = {Context.class, String.class, String.class};
        Object[] methodParams = {context, eventid, desc};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onPageAnalytic", parameterTypes, methodParams);
        }
    }

    @Override
    public void onCustomAnalytic(Context context, String eventid, String desc) {
        Class<?>[] parameterTypes = {Context.class, String.class, String.class};
        Object[] methodParams = {context, eventid, desc};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onCustomAnalytic", parameterTypes, methodParams);
        }
    }

    /**
     * From here down, each lifecycle callback forwards the Activity, plus any extra arguments, to
     * the same-named method on every listed SDK in list order. Each SDK therefore sees these
     * events in the sequence the host delivers them.
     */
    public void onCreate(Activity activity) {
        Class<?>[] parameterTypes = {Activity.class};
        Object[] methodParams = {activity};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onCreate", parameterTypes, methodParams);
        }
    }

    @Override
    public void onStart(Activity activity) {
        Class<?>[] parameterTypes = {Activity.class};
        Object[] methodParams = {activity};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onStart", parameterTypes, methodParams);
        }
    }

    @Override
    public void onResume(Activity activity) {
        Class<?>[] parameterTypes = {Activity.class};
        Object[] methodParams = {activity};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onResume", parameterTypes, methodParams);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Class<?>[] parameterTypes = {Activity.class};
        Object[] methodParams = {activity};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onRestart", parameterTypes, methodParams);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Class<?>[] parameterTypes = {Activity.class};
        Object[] methodParams = {activity};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onPause", parameterTypes, methodParams);
        }
    }

    @Override
    public void onStop(Activity activity) {
        Class<?>[] parameterTypes = {Activity.class};
        Object[] methodParams = {activity};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onStop", parameterTypes, methodParams);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Class<?>[] parameterTypes = {Activity.class};
        Object[] methodParams = {activity};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onDestroy", parameterTypes, methodParams);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Class<?>[] parameterTypes = {Activity.class, Intent.class};
        Object[] methodParams = {activity, intent};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onNewIntent", parameterTypes, methodParams);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean focused) {
        Class<?>[] parameterTypes = {Activity.class, boolean.class};
        // focused is autoboxed to Boolean in the argument array, while boolean.class in the type
        // array names the primitive parameter.
        Object[] methodParams = {activity, focused};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onWindowFocusChanged", parameterTypes, methodParams);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Class<?>[] parameterTypes = {Activity.class, int.class, int.class, Intent.class};
        // requestCode and resultCode are autoboxed to Integer, and the type array lists int.class
        // twice to describe primitive int parameters.
        Object[] methodParams = {activity, requestCode, resultCode, data};
        int size = mAnalyticsList.size();
        for (int i = 0; i < size; i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onActivityResult", parameterTypes, methodParams);
        }
    }

    /**
     * Unlike the other lifecycle callbacks, this one forwards nothing to the listed SDKs.
     */
    @Override
    public void onKillProcess(Activity activity) {

    }
}
