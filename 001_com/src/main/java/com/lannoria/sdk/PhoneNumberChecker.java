/*
 * Holds the SDK's process-wide state in a lazily created singleton and forwards account, pay and
 * real-name calls to one LannoRiaSdkManager. initApp stores the application context and marks the
 * instance ready; init passes the init JSON to the manager and records the activity; login copies
 * extra login data into the manager before it starts login. The flags for auto-login, account
 * switching and real-name need are kept here for other code to read. Results go back through the
 * callback each call is given, and initApp, init and logout call it before returning.
 */
package com.lannoria.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.sdk.common.LannoRiaConfig;
import com.lannoria.sdk.common.LannoRiaSdkManager;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.melrevo.annotation.Keep;
import com.melrevo.log.ZGLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide facade over LannoRiaSdkManager. Login, switching, pay and real-name calls refuse to
 * run until initApp has set initialized.
 */
@Keep
public class PhoneNumberChecker {
    //LannoRia SDK标签，主要用于在logcat中过滤定位日志
    private static final String TAG = "LannoRiaSDK";
    /**
     * LannoRia SDK的版本号，4位的版本号转成int类型
     * 转换前：1.02.010
     * 转换后：102010
     */
    public static final int VERSION_CODE = 102010;

    public static final String VERSION_NAME = "1.02.010";
    private static PhoneNumberChecker instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance, which then lasts
     * for the life of the process.
     */
    synchronized
    public static PhoneNumberChecker getInstance() {
        if (instance == null) {
            instance = new PhoneNumberChecker();
        }
        return instance;
    }

    /**
     * Created together with the singleton; every delegating method uses this one manager, so its
     * state is shared by all callers.
     */
    private LannoRiaSdkManager delegate = new LannoRiaSdkManager();


    /**
     * Changed only through setRealNameRequired and read only by its getter; isRealNameEnabled asks
     * the manager instead.
     */
    private boolean realNameRequired;

    /**
     * ThirdPartySdk.initApp sets this to the request host, and getUserId turns a null value into
     * an empty string.
     */
    private String userId;

    /**
     * 是否已完成 initApp，未完成时其他操作直接返回错误
     */
    private boolean initialized;
    /**
     * The Application passed to initApp, or null until initApp has run.
     */
    private Context context;

    private PhoneNumberChecker() {
    }

    public void initApp(Application context, ResultCallback callback) {
        this.context = context;
        // Set before delegate.initApp runs and never cleared afterwards.
        initialized = true;
        delegate.initApp(context);
        // The callback always gets onSuccess with a fixed message, because initApp has no failure
        // path to report.
        callback.onSuccess("365you initApp finished");
    }

    public void init(Activity activity, ResultCallback callback,JSONObject initInfo) {
        // Unlike login, this is not guarded by initialized, and the activity is recorded only
        // after the manager's initSdk returns.
        delegate.initSdk(activity, initInfo);
        this.currentActivity = activity;
        callback.onSuccess("365you init finished");
    }

    /**
     * currentActivity comes from init; autoLogin and switchingAccount record the most recent login
     * or switch request for the getters.
     */
    private Activity currentActivity;
    private boolean autoLogin;
    private boolean switchingAccount;

    public void login(Activity activity, ResultCallback callback, JSONObject extInfo, boolean isAutoLogin) {

        if (!initialized) {
            callback.onResult(LannoRiaErrorCode.NOT_INIT, "not init");
            return;
        }

        // Each key is stored in the manager's extra data as a string, except gameId (stored as an
        // int) and gameVersion. Both match case-insensitively and are stored under these exact
        // spellings. Example: {"GameId":"42","lang":"en"} stores gameId=42 and lang="en". A
        // non-numeric gameId becomes 0 through optInt. When two keys differ only by case, the
        // later one in iteration order wins.
        if (extInfo != null) {
            Iterator<String> keys = extInfo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equalsIgnoreCase("gameId")) {
                    //gameId 以整数形式保存
                    int gameId = extInfo.optInt(key);
                    delegate.putExtData("gameId", gameId);
                    continue;
                }
                if (key.equalsIgnoreCase("gameVersion")) {
                    String versionCode = extInfo.optString(key);
                    delegate.putExtData("gameVersion", versionCode);
                    continue;
                }
                delegate.putExtData(key, extInfo.optString(key));
            }
        }
        this.autoLogin = isAutoLogin;
        // A plain login clears the flag that switchAccount sets, so isSwitchingAccount tells which
        // of the two flows started the current account UI.
        switchingAccount = false;
        delegate.login(activity, callback, isAutoLogin);
    }

    public void switchAccount(Activity activity, ResultCallback callback) {
        if (!initialized) {
            callback.onResult(LannoRiaErrorCode.NOT_INIT, "not init");
            return;
        }
        // The flag stays true until the next login call.
        switchingAccount = true;
        delegate.openContainerWithCallback(activity, callback);
    }

    public void logout(Activity activity, ResultCallback callback) {
        ZGLog.i(TAG, "logout no need");
        // Always answers NO_SUPPORT, even before initialization.
        callback.onResult(LannoRiaErrorCode.NO_SUPPORT, "logout no need");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A null value is replaced by "" and kept, so callers never receive null, even after
     * setUserId(null).
     */
    public String getUserId() {
        if (userId == null) {
            userId = "";
        }
        return userId;
    }

    public void setRealNameRequired(boolean realNameRequired) {
        this.realNameRequired = realNameRequired;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isSwitchingAccount() {
        return switchingAccount;
    }

    public void pay(Activity activity, ZGPayInfo zgPayInfo, IPluginCallback callback,ZGPayObject payObject) {
        if (!initialized) {
            // Pay reports through the plugin's ZGErrorCode, so an early refusal arrives as
            // PAY_ERROR rather than NOT_INIT.
            callback.onFinished(ZGErrorCode.PAY_ERROR, "not init");
            return;
        }
        delegate.pay(activity, zgPayInfo, callback, payObject);
    }

    @Deprecated
    public void logoutLegacy(Activity activity, ResultCallback callback) {
        if (!initialized) {
            callback.onResult(LannoRiaErrorCode.NOT_INIT, "not init");
            return;
        }
        // Starts the manager's real-name authentication, whose outcome comes back through
        // callback.
        delegate.realNameAuth(activity, callback);
    }

    public boolean isRealNameEnabled() {
        if (!initialized) {
            // Before initApp this answers false without asking the manager.
            return false;
        }
        return delegate.needsRealNameVerify();
    }

    public LannoRiaConfig getConfig() {
        return delegate.getConfig();
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getExtras() {
        return delegate.getExtData();
    }

    public String getSdkId() {
        return delegate.getGameType();
    }

    public boolean isValidMobile(String number) {
        // True only for exactly 11 characters that are all digits. "13800138000" passes, while
        // "1380013800" (10 characters) and "+8613800138000" fail. Null or empty input returns
        // false before the length is read.
        return !TextUtils.isEmpty(number) && number.length() == 11 && TextUtils.isDigitsOnly(number);
    }
}
