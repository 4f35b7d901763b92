/*
 * Forwards each plugin and application call to the SDK implementation identified by mSdkName. It
 * builds parallel arrays of parameter types and arguments and passes them to
 * ThirdSdkReflect.invoke1. The private helpers invoke, invoke1 and invoke2 cover three common
 * shapes: no arguments, (Context, IPluginCallback), and (Context, IPluginCallback, JSONObject).
 * Methods that return a value map a null reflective result to a default, some of which match
 * ThirdSdkAdapter's own defaults. pay adds a gate for SMS-based SDK names that skips the payment
 * call once a stored shown-count is above zero.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.zgsdk.IApplication;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGPlayerInfo;

import org.json.JSONObject;

/**
 * SDK Delegate
 *
 *
 */
public class ThirdSdkDispatcher implements IPlugin, IApplication {

    /**
     * This key is passed to ThirdSdkReflect on every call, and pay also compares it against a
     * fixed list of SMS SDK names.
     */
    String mSdkName;

    public ThirdSdkDispatcher(String sdkName) {
        mSdkName = sdkName;
    }

    @Override
    public void initApp(android.app.Application application) {
        Class<?>[] parameterTypes = new Class<?>[1];
        Object[] objParameters = new Object[1];
        parameterTypes[0] = Application.class;
        objParameters[0] = application;

        invoke("initApp", parameterTypes, objParameters);
    }

    @Override
    public void init(Context context, IPluginCallback callback, JSONObject sdkInitInfo) {
        // sdkInitInfo is not forwarded, so the target method looked up is the (Context,
        // IPluginCallback) overload rather than the three-argument one.
        invoke1("init", context, callback);
    }

    @Override
    public void login(Context context, IPluginCallback callback, JSONObject sdkLoginInfo) {
        invoke2("login", context, callback, sdkLoginInfo);
    }
    
    @Override
    public void bind(Context context, IPluginCallback callback,
    	JSONObject sdkBindInfo) {
    	invoke2("bind", context, callback, sdkBindInfo);
    }

	@Override
	public int checkBindState(Context context, IPluginCallback callback,
			JSONObject sdkBindInfo) {
    	Object o = invoke2("checkBindState", context, callback, sdkBindInfo);
    	// A null result becomes 0; a non-null value must be an Integer, or the cast throws
    	// ClassCastException.
    	return o != null ? (Integer) o : 0;
	}
    
    

    @Override
    public void logout(Context context, IPluginCallback callback) {
        invoke1("logout", context, callback);
    }

    @Override
    public void switchAccount(Context context, IPluginCallback callback) {
        invoke1("switchAccount", context, callback);
    }

    public void submitPlayerInfo(ZGPlayerInfo playerInfo, IPluginCallback callback) {
        Class<?>[] parameterTypes = new Class<?>[2];
        Object[] objParameters = new Object[2];
        parameterTypes[0] = ZGPlayerInfo.class;
        objParameters[0] = playerInfo;
        parameterTypes[1] = IPluginCallback.class;
        objParameters[1] = callback;

        invoke("submitPlayerInfo", parameterTypes, objParameters);
    }

    @Override
    public void pay(Context context, IPluginCallback callback, JSONObject sdkPayInfo, String paymentId, ZGPayObject payInfo) {
        Class<?>[] parameterTypes = new Class<?>[5];
        Object[] objParameters = new Object[5];
        parameterTypes[0] = Context.class;
        objParameters[0] = context;
        parameterTypes[1] = IPluginCallback.class;
        objParameters[1] = callback;
        parameterTypes[2] = JSONObject.class;
        objParameters[2] = sdkPayInfo;
        parameterTypes[3] = String.class;
        objParameters[3] = paymentId;
        parameterTypes[4] = ZGPayObject.class;
        objParameters[4] = payInfo;

        // Read once before the branch; only the value 1 can send SMS payments into the count check
        // below.
        int payBySmsShowPermissionDialog = ZGBaseConfigHelper.getInstance().getSDKSwitch().getPayBySmsShowPermissionDialog();
        if (mSdkName.equals("AND_GAME")
                || mSdkName.equals("MM_SMS")
                || mSdkName.equals("EGAME_SMS")
                || mSdkName.equals("UNI_PAY")
                || mSdkName.equals("MM_WX")
                || mSdkName.equals("MM_YASUO")) {

            // The call goes straight through below Android 6.0 (API 23), when the switch is not 1,
            // or on vivo devices.
            if (Build.VERSION.SDK_INT < 23 || payBySmsShowPermissionDialog != 1 || Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                invoke("pay", parameterTypes, objParameters);
            } else {
                // Reaching this point means API 23 or later, the switch set to 1, and a device
                // that is not vivo.
                SharedPreferences sp = context.getSharedPreferences("ZGGotoPermissionView", Context.MODE_PRIVATE);
                int shownCount = sp.getInt("numberShowPermissionDialog", 0);
                // As a worked case, with API 26, switch 1, a non-vivo device and a stored count of
                // 2, all three permission-dialog switches are set to 0, an event is reported and
                // pay is not invoked, so this path never calls callback.
                if (shownCount > 0) {
                    ZGBaseConfigHelper.getInstance().getSDKSwitch().setPayBySmsShowPermissionDialog(0);
                    ZGBaseConfigHelper.getInstance().getSDKSwitch().setLoginShowPermissionDialog(0);
                    ZGBaseConfigHelper.getInstance().getSDKSwitch().setBackShowPermissionDialog(0);
                    ReportManager. getInstance().eventReport(ReportConstant.SMS_PERMISSION_DIALOG, ReportConstant.SMS_PERMISSION_DIALOG_ZG_SMS,"");
                }else{
                    invoke("pay", parameterTypes, objParameters);
                }
            }
        } else {
            invoke("pay", parameterTypes, objParameters);
        }
    }

    /**
     * Uses the same argument layout as pay, except that the last parameter type is ZGPayInfo,
     * which the target's pay2Cancle must declare exactly.
     */
    public void pay2Cancle(Context context, IPluginCallback callback, JSONObject sdkPayInfo, String paymentId, ZGPayInfo payInfo) {
        Class<?>[] parameterTypes = new Class<?>[5];
        Object[] objParameters = new Object[5];
        parameterTypes[0] = Context.class;
        objParameters[0] = context;
        parameterTypes[1] = IPluginCallback.class;
        objParameters[1] = callback;
        parameterTypes[2] = JSONObject.class;
        objParameters[2] = sdkPayInfo;
        parameterTypes[3] = String.class;
        objParameters[3] = paymentId;
        parameterTypes[4] = ZGPayInfo.class;
        objParameters[4] = payInfo;

        invoke("pay2Cancle", parameterTypes, objParameters);
    }

    @Override
    public boolean exit(Context context, boolean showUi) {
        Class<?>[] parameterTypes = new Class<?>[2];
        Object[] objParameters = new Object[2];
        parameterTypes[0] = Context.class;
        objParameters[0] = context;
        parameterTypes[1] = boolean.class;
        objParameters[1] = showUi;

        Object obj = invoke("exit", parameterTypes, objParameters);
        // A null result becomes false; showUi is boxed into objParameters while parameterTypes
        // declares the primitive boolean.class, which is how Java reflection matches primitive
        // parameters.
        return obj != null ? (Boolean) obj : false;
    }

    public void showRealNameDialog(Context context, IPluginCallback callback) {
        Class<?>[] parameterTypes = new Class<?>[2];
        Object[] objParameters = new Object[2];
        parameterTypes[0] = Context.class;
        objParameters[0] = context;
        parameterTypes[1] = IPluginCallback.class;
        objParameters[1] = callback;
        invoke("showRealNameDialog", parameterTypes, objParameters);
    }

    public int getType() {
        Object obj = invoke("getType");
        // Getters call the target with no arguments, and a non-null result of the wrong type
        // throws ClassCastException at the cast.
        return obj != null ? (Integer) obj : 0;
    }

    public boolean isPayOnline() {
        Object obj = invoke("isPayOnline");
        // The null defaults differ by getter: here null gives true, matching ThirdSdkAdapter's
        // initial mPayOnline, while getType gives 0 and getMaxSDKVersion falls back to
        // ANDROID_SDK_VERSION.
        return obj != null ? (Boolean) obj : true;
    }

    public CarrierType getCarrier() {
        Object obj = invoke("getCarrier");
        return obj != null ? (CarrierType) obj : null;
    }

    public int getMaxSDKVersion() {
        Object obj = invoke("getMaxSDKVersion");
        return obj != null ? (Integer) obj : ThirdSdkAdapter.ANDROID_SDK_VERSION;
    }

    public int getPaymentIdLength() {
        Object obj = invoke("getPaymentIdLength");
        return obj != null ? (Integer) obj : 0;
    }

    public String getTipsType() {
        Object obj = invoke("getTipsType");
        return obj != null ? (String) obj : null;
    }

    // 获取sdk本地版本
    public String getSdkLocalVersion() {
        Object obj = invoke("getSdkLocalVersion");
        // Unlike ThirdSdkAdapter.getSdkLocalVersion, which returns "0", a null result here stays
        // null.
        return obj != null ? (String) obj : null;
    }

    public String getSdkSupportAccountSwitch(){
        // The wrapper's name differs from its target: it calls getSupportAccountSwitch and
        // defaults to "1".
        Object obj = invoke("getSupportAccountSwitch");
        return obj != null ? (String) obj : "1";
    }

    public int isSupportVerify(){
        Object obj = invoke("isSupportVerify");
        return obj != null ? (Integer) obj : 0;
    }

    public String realNameVersion() {
        Object obj = invoke("realNameVersion");
        return obj != null ? (String) obj : "0";
    }

    public void verifyAccount(int statue, JSONObject ext, IVerifyListener verifyListener) {
        Class<?>[] parameterTypes = new Class<?>[3];
        Object[] objParameters = new Object[3];
        // Integer.TYPE is int.class, so lookup matches a primitive int parameter, and reflection
        // unboxes the boxed statue.
        parameterTypes[0] = Integer.TYPE;
        objParameters[0] = statue;
        parameterTypes[1] = JSONObject.class;
        objParameters[1] = ext;
        parameterTypes[2] = IVerifyListener.class;
        objParameters[2] = verifyListener;
        invoke("verifyAccount", parameterTypes, objParameters);
    }

    public void verifiedAction(Context context, int statue, JSONObject ext, VerifyResultListener verifyResultListener) throws Exception {
        Class<?>[] parameterTypes = new Class<?>[4];
        Object[] objParameters = new Object[4];
        parameterTypes[0] = Context.class;
        objParameters[0] = context;
        parameterTypes[1] = Integer.TYPE;
        objParameters[1] = statue;
        parameterTypes[2] = JSONObject.class;
        objParameters[2] = ext;
        parameterTypes[3] = VerifyResultListener.class;
        objParameters[3] = verifyResultListener;
        // Unlike the other wrappers, this one uses invoke1ThrowException, and because it declares
        // throws Exception, callers must catch or declare it.
        ThirdSdkReflect.invoke1ThrowException(mSdkName, "verifiedAction", parameterTypes, objParameters);
    }

    public Object invoke(String name, Class<?>[] parameterTypes, Object[] objParameters) {
        // Every wrapper funnels through here; invoke(String) passes null for both arrays when the
        // target method takes no arguments.
        return ThirdSdkReflect.invoke1(mSdkName, name, parameterTypes, objParameters);
    }

    private Object invoke(String name) {
        return invoke(name, null, null);
    }

    /**
     * Builds the (Context, IPluginCallback) signature used by init, logout and switchAccount.
     */
    private Object invoke1(String name, Context context, IPluginCallback callback) {
        Class<?>[] parameterTypes = new Class<?>[2];
        Object[] objParameters = new Object[2];
        parameterTypes[0] = Context.class;
        objParameters[0] = context;
        parameterTypes[1] = IPluginCallback.class;
        objParameters[1] = callback;

        return invoke(name, parameterTypes, objParameters);
    }

    /**
     * Builds the (Context, IPluginCallback, JSONObject) signature used by login, bind and
     * checkBindState.
     */
    private Object invoke2(String name, Context context, IPluginCallback callback, JSONObject json) {
        Class<?>[] parameterTypes = new Class<?>[3];
        Object[] objParameters = new Object[3];
        parameterTypes[0] = Context.class;
        objParameters[0] = context;
        parameterTypes[1] = IPluginCallback.class;
        objParameters[1] = callback;
        parameterTypes[2] = JSONObject.class;
        objParameters[2] = json;

        return invoke(name, parameterTypes, objParameters);
    }
}
