/*
 * Holds the SDK's shared state, which is set up in two stages. initApp starts the process-wide
 * libraries from the Application, and initSdk then parses the game's JSON config, fills extData,
 * moves old account preferences and sets the initialized flag. login and pay refuse to run until
 * initSdk has finished. Login takes the stored account from preferences or from a file and passes
 * every result through a wrapper that turns on real-name checking after a success. Payment first
 * asks the server for the available pay options and then hands them to PayCenterDialog.
 */
package com.lannoria.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.copy.nostra13.universalimageloader.core.ImageLoader;
import com.copy.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.gson.Gson;
import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.sdk.PhoneNumberChecker;
import com.lannoria.sdk.ResultCallback;
import com.lannoria.sdk.LannoRiaErrorCode;
import com.lannoria.sdk.account.AccountManager;
import com.lannoria.sdk.pay.PayOptions;
import com.lannoria.sdk.ui.ContainerActivity;
import com.lannoria.sdk.ui.PayCenterDialog;
import com.lannoria.sdk.web.ApiClient;
import com.lannoria.sdk.web.ResponseCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.log.ZGLog;
import com.melrevo.net.NetworkManager;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.FileUtils;
import com.melrevo.utils.esp.ExtSPFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK管理类
 *
 */
public class LannoRiaSdkManager {

    /**
     * Filled from the init JSON in loadConfig and added to through putExtData. getExtData returns
     * this same map, so callers see and can change the live entries.
     */
    private Map<String, Object> extData = new HashMap<String, Object>();
    /**
     * Read from "game_type" in initSdk, with "365you" used when it is missing or empty. It also
     * names the preference files that are moved at startup.
     */
    private String gameType;
    /**
     * Built by Gson from the whole init JSON. It is null until initSdk or getConfig runs, and it
     * is set back to null when parsing throws.
     */
    private LannoRiaConfig config;
    /**
     * Intent extra key under which openContainerWithCallback passes the id returned by
     * CallbackRegistry.register.
     */
    public static final String CALLBACK_ID_KEY = "callback_id";
    /**
     * Stored account as read by the latest login call. Elements 0 and 1 are passed to
     * AccountManager.login as its two credential arguments.
     */
    private String[] credentials;
    /**
     * Set at the end of initSdk. login and pay report an error while it is false.
     */
    private boolean initialized;

    /**
     * Never returns null: it creates a default config when none was loaded, so needsRealNameVerify
     * and realNameAuth also work before initSdk.
     */
    public LannoRiaConfig getConfig() {
        if (config == null) {
            config = new LannoRiaConfig();
        }
        return config;
    }


    /**
     * Starts the image loader with its default configuration, then the network manager, external
     * shared preferences and logging, all from the Application context.
     */
    public void initApp(Application application) {
        // 1. init image loader
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(application);
        ImageLoader.getInstance().init(config);
        // 2. init network
        NetworkManager.getInstance().init(application);

        // 3. init external shared preferences
        ExtSPFactory.getInstance().init(application);
        // 4. init log
        ZGLog.initApp(application);
    }

    /**
     * Depends on initApp having run, because the migration asks ExtSPFactory for the new
     * preference file.
     */
    public void initSdk(Activity context, JSONObject data) {
        // 1.loadConfig 本地
        loadConfig(data);
        try {
            // getString throws when "game_type" is absent. The exception is swallowed, gameType
            // keeps its earlier value, and the empty check below supplies the default.
            gameType = data.getString("game_type");
        } catch (JSONException e) {
        }
        if (TextUtils.isEmpty(gameType)) {
            gameType = "365you";
        }

        // copy file if needed
        checkPermissionsThenMigrate(context, gameType);
        ZGLog.e("sdk_debug","mExtData："+extData.toString());
        // Set only after config loading and migration have finished, so if data is null loadConfig
        // throws first and login and pay stay blocked.
        initialized = true;
    }

    public void putExtData(String k, Object v) {
        extData.put(k, v);
    }

    /**
     * Unlike the field, this never returns empty: it gives "365you" when initSdk has not set a
     * value.
     */
    public String getGameType() {
        return TextUtils.isEmpty(gameType) ? "365you" : gameType;
    }

    public Map<String, Object> getExtData() {
        return extData;
    }

    /**
     * A Gson failure leaves config null, and getConfig later replaces it with a default. Each opt*
     * call stores a default for a missing key, so a missing "gameId" stores 0 and a missing
     * "channel" stores "". Some keys are renamed, for example "sdk_version" is stored as
     * "sdkVersion".
     */
    private void loadConfig(JSONObject data) {
        try {
            config = new Gson().fromJson(data.toString(), LannoRiaConfig.class);
        } catch (Exception e) {
            config = null;
        }
        extData.put("payType", data.optInt("payType"));
        extData.put("channel", data.optString("channel"));
        extData.put("gameVersion", data.optInt("gameVersion"));
        extData.put("gameId", data.optInt("gameId"));
        extData.put("sdkVersion", data.optInt("sdk_version"));
        extData.put("appId", data.optString("app_id"));
        extData.put("customerServiceTelephone", data.optString("customer_service_telephone"));
        extData.put("supportType", data.optString("supportType"));
        // SDK是否来自游戏中心
        extData.put("fromGameCenter", data.optBoolean("fromGameCenter"));
    }

    /**
     * If the platform needs runtime permission checks and storage read permission has not been
     * granted, the preference copy is skipped and the account is restored from the file instead.
     * In every other case the migration runs.
     */
    private void checkPermissionsThenMigrate(Activity activity, String gameType) {
        if (PermissionUtils.needCheckPermissions(activity)) {
            if (PermissionUtils.hasPermissions(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                migrateSharedPrefs(activity, gameType);
            } else {
                AccountManager.getInstance().restorePreviousAccountFromFile();
            }
        } else {
            migrateSharedPrefs(activity, gameType);
        }
    }

    private void migrateSharedPrefs(Activity activity, String gameType) {
        // copy previous shared preferences to new version
        File oldPrefs = new File(activity.getFilesDir(), gameType + "_sdk.xml");
        // Copies only when no recent account is stored and the old file exists, so an account that
        // is already present is not replaced by the old file.
        if (AccountManager.getInstance().getRecentAccount() == null && oldPrefs.exists()) {
            // copy old preference
            try {
                // With gameType "365you" the target is the external preference "365you_sdk" in the
                // group "365youGame".
                File file = ExtSPFactory.getInstance().getSharedPrefsFile(gameType + "Game", gameType + "_sdk");
                if (!file.exists()) {
                    // Creates the parent directory so copyFile can write the file. Any exception
                    // during the copy is printed and then ignored.
                    file.getParentFile().mkdirs();
                }
                FileUtils.copyFile(oldPrefs, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not a copy happened and loads the account from whatever preference data
        // is there now.
        AccountManager.getInstance().restorePreviousAccount();
    }

    /**
     * fromSharedPrefs chooses whether the stored account comes from preferences or from the file.
     * If an account is found, login is called with its credentials and the flag false; if not, it
     * is called with true and null credentials.
     */
    public void login(Activity activity, final ResultCallback callback, boolean fromSharedPrefs) {
        if (!initialized) {
            callback.onResult(LannoRiaErrorCode.NOT_INIT, "not init");
            return;
        }

        if (fromSharedPrefs) {
            credentials = AccountManager.getInstance().getRecentAccount();
        } else {
            credentials = AccountManager.getInstance().getRecentAccountFromFile();
        }
        // Passes each outcome on unchanged. Only on success does it also set PhoneNumberChecker's
        // real-name flag, and it does so after the caller's callback has run.
        final ResultCallback wrappedCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
                PhoneNumberChecker.getInstance().setRealNameRequired(true);
            }

            @Override
            public void onResult(LannoRiaErrorCode errorCode, Object data) {
                callback.onResult(errorCode, data);
            }

            @Override
            public void onCancel(String message) {
                callback.onCancel(message);
            }
        };

        if (credentials != null) {
            // The three overrides only forward to wrappedCallback, so every outcome passes through
            // the real-name step above.
            AccountManager.getInstance().login(activity, false, false, credentials[0], credentials[1], null, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    wrappedCallback.onSuccess(data);
                }

                @Override
                public void onResult(LannoRiaErrorCode errorCode, Object data) {
                    wrappedCallback.onResult(errorCode, data);
                }

                @Override
                public void onCancel(String message) {
                    wrappedCallback.onCancel(message);
                }
            });
        } else {
            AccountManager.getInstance().login(activity, true, false, null, null, null, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    wrappedCallback.onSuccess(data);
                }

                @Override
                public void onResult(LannoRiaErrorCode errorCode, Object data) {
                    wrappedCallback.onResult(errorCode, data);
                }

                @Override
                public void onCancel(String message) {
                    wrappedCallback.onCancel(message);
                }
            });
        }
    }

    /**
     * An Intent cannot carry a callback object, so the wrapped callback is registered in
     * CallbackRegistry and only its id is sent under CALLBACK_ID_KEY. Unlike login, this method
     * does not check initialized.
     */
    public void openContainerWithCallback(final Activity activity, final ResultCallback callback) {
        final ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
                PhoneNumberChecker.getInstance().setRealNameRequired(true);
            }

            @Override
            public void onResult(LannoRiaErrorCode errorCode, Object data) {
                callback.onResult(errorCode, data);
            }

            @Override
            public void onCancel(String message) {
                callback.onCancel(message);
            }
        };

        // launch the container UI on the main thread
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ContainerActivity.class);
                intent.putExtra(CALLBACK_ID_KEY, CallbackRegistry.register(resultCallback));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Checks that initSdk has run, then checks the arguments, then requests the pay options. Each
     * path ends with callback.onFinished or with the pay center dialog being shown.
     */
    public void pay(final Activity activity, final ZGPayInfo payInfo, final IPluginCallback callback, final ZGPayObject payObject) {
        if (!initialized) {
            callback.onFinished(ZGErrorCode.PAY_ERROR, "请先初始化登陆");
            return;
        }
        if (activity == null || callback == null || payInfo == null) {
            callback.onFinished(ZGErrorCode.SDK_PAY_FAILURE, "支付参数异常");
            return;
        }
        // 支付选择
        ApiClient api = new ApiClient();
        // requestPayInfo shows the loading message and then reports either a PayOptions object or
        // a failure message.
        api.requestPayInfo(payInfo, new ResponseCallback() {
            @Override
            public <T> void onSuccess(T output, JSONObject jsonObject) {
                PayOptions options = (PayOptions) output;
                // Options that are null, have a null list or have an empty list count as no
                // payment method. The user sees a toast and the caller gets SDK_PAY_FAILURE.
                if (options == null || options.getList() == null || options.getList().size() < 1) {
                    // 没有可用的支付方式时直接返回失败
                    showToast(activity, "没有可用的支付方式");
                    callback.onFinished(ZGErrorCode.SDK_PAY_FAILURE, "没有可用的支付方式");
                    return;
                }
                (new PayCenterDialog()).showPayCenter(activity, callback, payInfo, options, payObject);
            }

            @Override
            public void onFailure(String message) {
                callback.onFinished(ZGErrorCode.SDK_PAY_FAILURE, message);
            }
        }, activity, "加载中，请稍候……");
    }

    /**
     * True only when the config requires ID verification (idVerify is not 0), a user is loaded and
     * that user's real-name flag is 0. If no user is loaded it returns false.
     */
    public boolean needsRealNameVerify() {
        return getConfig().getIdVerify() != 0 && ZGSDK.getInstance().getUserInfo() != null && ZGSDK.getInstance().getUserInfo().getmHasRealName() == 0;
    }

    /**
     * Reports success without any UI when verification is off or the user is already verified.
     * Otherwise, including when no user is loaded, it shows the verify dialog and hands it the
     * callback.
     */
    public void realNameAuth(final Activity activity, final ResultCallback callback) {
        if (getConfig().getIdVerify() == 0) {
            callback.onSuccess("不需要实名制认证");
            return;
        }
        if (ZGSDK.getInstance().getUserInfo() != null && ZGSDK.getInstance().getUserInfo().getmHasRealName() != 0) {
            callback.onSuccess("该用户已经实名制认证");
            return;
        }
        (new PayCenterDialog()).showRealNameVerify(activity, callback);
    }

    /**
     * Returns quietly for a null context or an empty message. Posting to the main thread lets the
     * toast be raised from any thread.
     */
    private void showToast(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
