/*
 * Logs a user in through ApiClient and keeps a local list of accounts with AES-encrypted
 * passwords, so earlier accounts can be offered again. Every account operation comes in two forms
 * that share one key layout. One form works on shared preferences obtained from ExtSPFactory under
 * names built from the SDK id. The other works on an XML file of the same base name in the app's
 * files directory, read through SharedPreferencesImpl. After a successful login the response
 * becomes the current ZenUserInfo, the listener is told, and then the credentials are written to
 * one store, chosen by permission and auto-login settings; persistAccount also copies the
 * ExtSPFactory file to that files-directory path, so the file forms see the same data.
 */
package com.lannoria.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.copy.sp.app.SharedPreferencesImpl;
import com.google.gson.Gson;
import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.sdk.PhoneNumberChecker;
import com.lannoria.sdk.ResultCallback;
import com.lannoria.sdk.common.LoginDialog;
import com.lannoria.sdk.common.LannoRiaConfig;
import com.lannoria.sdk.web.ApiClient;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.security.AESUtils;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.FileUtils;
import com.melrevo.utils.JSONUtils;
import com.melrevo.utils.esp.ExtSPFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance per process, created lazily by getInstance; the gameConfig, sdkId and userInfo
 * fields live in it across calls.
 */
public class AccountManager {

    private static AccountManager instance;
    /**
     * Prefix for every key this class writes: the account list, the recent account, the
     * save_previous flag and each account's encrypted password, which is stored under "*" plus the
     * account name.
     */
    private final String markerPrefix = "*";
    /**
     * Holds all saved names as one string in which every entry ends with a comma, e.g. "ab,b,"
     * after saving ab and then b; new names are appended at the end.
     */
    private final String accountsKey = markerPrefix + "accounts";

    /**
     * Name last passed to saveAccount or saveAccountToFile; its password is looked up separately
     * under the per-account key.
     */
    private final String recentAccountKey = markerPrefix + "recent_account";

    /**
     * Refreshed from PhoneNumberChecker at the start of each login; the success callback only
     * checks it for the welcome-tips flag.
     */
    private LannoRiaConfig gameConfig;
    /**
     * Assigned only in login and read by persistAccount to locate the file to copy, so
     * persistAccount depends on login having run first; the other methods fetch the SDK id afresh
     * into a local variable.
     */
    private String sdkId;

    /**
     * Current user from the last successful login or setUserInfo call; getUserInfo replaces null
     * with an empty object.
     */
    private ZenUserInfo userInfo;

    private AccountManager() {
    }

    /**
     * Synchronized so that two threads calling it at the same moment cannot create two instances.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * 自动注册、登录
     *
     * @param context          Context
     * @param keepDialog       为false时，登录失败后重新显示登录对话框
     * @param authListener     回调接口
     * @param silent           登录请求参数
     * @param account          登录帐号（为空时保存返回的用户帐号）
     * @param password         登录密码（为空时保存返回的用户密码）
     * @param loadingText      等待登录结果时显示的提示文字
     */

    public void login(final Context context, final boolean silent, final boolean keepDialog, final String account, final String password, final String loadingText, final ResultCallback authListener) {
        // Both values are read before the request is sent, because the callback and persistAccount
        // use these fields later.
        gameConfig = PhoneNumberChecker.getInstance().getConfig();
        sdkId = PhoneNumberChecker.getInstance().getSdkId();
        // When ApiClient passes a null result and keepDialog is false, the login dialog is shown
        // again and nothing is stored. Both places that show LoginDialog cast context to Activity,
        // so context must be an Activity whenever keepDialog is false.
        com.lannoria.sdk.web.ResponseCallback responseCallback = new com.lannoria.sdk.web.ResponseCallback() {
            @Override
            public <T> void onSuccess(T t, final JSONObject
                    jsonObject) {
                if (t == null && !keepDialog) { // 去除重复对话框
                    new LoginDialog().show((Activity) context, authListener);
                } else {
                    ZenUserInfo userInfo = (ZenUserInfo) t;
                    // The same response JSON is parsed a second time into ZGUserInfo, so that
                    // ZGSDK holds its own copy of the user.
                    ZGUserInfo zgUserInfo = new Gson().fromJson(jsonObject.toString(), ZGUserInfo.class);
                    ZGSDK.getInstance().setUserInfo(zgUserInfo);

                    if (gameConfig != null && !gameConfig.isHideWelcomeTips()) {
                        // 登录后欢迎提示暂时去除
                    }

                    // Set before the listener runs, so getUserInfo inside onSuccess already
                    // returns this user, with the mobile number in place of the username when one
                    // is present.
                    setUserInfo(userInfo);

                    authListener.onSuccess(jsonObject.toString());

                    // When permission checks apply, the ExtSPFactory store is used only if
                    // READ_EXTERNAL_STORAGE is granted and auto-login is on; otherwise the private
                    // file is used. When no checks apply, the ExtSPFactory store is always used.
                    // Saving happens after the listener has been told.
                    if (PermissionUtils.needCheckPermissions(context)) {
                        if (PermissionUtils.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                            if (PhoneNumberChecker.getInstance().isAutoLogin()) {
                                // 保存帐号、密码
                                persistAccount(context, userInfo, account, password);

                            } else {
                                persistAccountToFile(context, userInfo, account, password);
                            }
                        } else {
                            persistAccountToFile(context, userInfo, account, password);
                        }

                    } else {
                        persistAccount(context, userInfo, account, password);
                    }
                }
            }

            @Override
            public void onFailure(final String result) {
                // The failure text may be a JSON object with a data field, or plain text. A
                // non-empty data field is shown; otherwise the raw text is shown. Toasts are
                // posted through AndroidUtils.runOnMainThread because Toast needs a Looper thread.
                try {
                    // An empty result shows no toast, but the finally block still brings the
                    // dialog back.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject errorJSON = JSONUtils.string2JSON(result);
                        final String message = errorJSON.optString("data");
                        if (!TextUtils.isEmpty(message)) {
                            AndroidUtils.runOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            AndroidUtils.runOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the dialog returns even when parsing the text throws.
                    if (!keepDialog) // 去除重复对话框
                        new LoginDialog().show((Activity) context, authListener);
                }

            }
        };
        ApiClient client = new ApiClient();
        client.login(context, silent, account, password, loadingText, responseCallback);
    }

    /**
     * Prefers the credentials the caller typed and falls back to those in the login response when
     * either one is empty. Because setUserInfo ran first, the fallback name is the mobile number
     * when the response has one. It then copies the store's file to filesDir/<sdkId>_sdk.xml, the
     * path the file-based methods read; a failed copy is only logged.
     */
    private void persistAccount(Context context, ZenUserInfo user, String username, String password) {
        // 保存帐号、密码
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
            saveAccount(username, password);
        else { // 保存之前用户帐号、密码
            saveAccount(user.getUsername(), user.getPassword());
        }
        try {
            // 拷贝配置文件到应用私有目录
            if (ExtSPFactory.getInstance().isSharedPrefsFileExists(sdkId + "Game", sdkId + "_sdk")) {
                File dstFile = new File(context.getFilesDir(), sdkId + "_sdk.xml");
                FileUtils.copyFile(ExtSPFactory.getInstance().getSharedPrefsFile(sdkId + "Game", sdkId + "_sdk"), dstFile);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * File-store counterpart of persistAccount, with the same fallback to the response's
     * credentials; nothing is copied afterwards, so the ExtSPFactory store is left unchanged.
     */
    private void persistAccountToFile(Context context, ZenUserInfo user, String username, String password) {
        // 保存帐号、密码
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
        } else { // 保存之前用户帐号、密码
            username = user.getUsername();
            password = user.getPassword();
        }
        saveAccountToFile(username, password);
    }

    /**
     * 设置用户信息，有手机号时以手机号作为用户名
     *
     * @param userInfo
     */
    public void setUserInfo(ZenUserInfo userInfo) {
        // A null user is stored as it is, and getUserInfo later turns it into an empty object. A
        // mobile of "0" counts as no mobile. The object passed in is changed in place.
        if (userInfo != null) {
            String mobile = userInfo.getMobile();
            if (!TextUtils.isEmpty(mobile) && !mobile.equals("0")) {
                userInfo.setUsername(mobile);
            }
        }
        this.userInfo = userInfo;

    }

    /**
     * 获取注册的用户信息
     *
     * @return
     */
    public ZenUserInfo getUserInfo() {
        // Callers never get null, though every field of the placeholder is unset until a login.
        if (userInfo == null) {
            userInfo = new ZenUserInfo();
        }
        return userInfo;
    }

    /**
     * 增加账号到账号表
     *
     * @param account
     * @param password
     */
    public void saveAccount(String account, String password) {
        // Does nothing unless both values are non-empty; the password is encrypted under the
        // account name before the list is touched.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            saveEncryptedPassword(account, password);

            String sdkId = PhoneNumberChecker.getInstance().getSdkId();
            SharedPreferences sp = ExtSPFactory.getInstance().getExtSharedPreferences(sdkId + "Game", sdkId + "_sdk");
            //Saving account list
            String accounts = sp.getString(accountsKey, "");
            // The leading comma makes the first entry matchable too, since every entry ends with a
            // comma. With "ab,b," and account "b", the text ",ab,b," contains ",b,", so nothing is
            // added. Account "a" finds no ",a," and is appended as "ab,b,a,". An account that
            // already exists keeps its position.
            if (TextUtils.isEmpty(accounts) || ("," + accounts).indexOf("," + account + ",") < 0) {
                accounts += account + ",";

                SharedPreferences.Editor edit = sp.edit();
                edit.putString(accountsKey, accounts);
                edit.commit();
            }

            //Saving recent account
            String recentAccount = sp.getString(recentAccountKey, "");
            // Written only when the name differs, so re-saving the current account costs no extra
            // commit.
            if (!recentAccount.equals(account)) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(recentAccountKey, account);
                edit.commit();
            }
        }
    }

    /**
     * Same layout and rules as saveAccount, but the preferences live in
     * <filesDir>/<sdkId>_sdk.xml, opened through SharedPreferencesImpl; building that path needs
     * ZGSDK to already hold a context.
     */
    public void saveAccountToFile(String account, String password) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            saveEncryptedPasswordToFile(account, password);

            String sdkId = PhoneNumberChecker.getInstance().getSdkId();
            String prefsFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath()
                    + File.separatorChar + sdkId + "_sdk" + ".xml";
            File src = new File(prefsFilePath);
            SharedPreferences sp = new SharedPreferencesImpl(src);

            //Saving account list
            String accounts = sp.getString(accountsKey, "");
            if (TextUtils.isEmpty(accounts) || ("," + accounts).indexOf("," + account + ",") < 0) {
                accounts += account + ",";

                SharedPreferences.Editor edit = sp.edit();
                edit.putString(accountsKey, accounts);
                edit.commit();
            }

            //Saving recent account
            String recentAccount = sp.getString(recentAccountKey, "");
            if (!recentAccount.equals(account)) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(recentAccountKey, account);
                edit.commit();
            }
        }
    }

    /**
     * 重命名账户名
     *
     * @param from
     * @param to
     */
    public void renameAccount(String from, String to) {
        // Does nothing unless a password is stored under the old name. The password is decrypted
        // with the old name, and saveAccount re-encrypts it under the new one; the new name goes
        // to the end of the list and becomes the recent account. Removing the old name afterwards
        // deletes its entry and its password key.
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            String oldPassword = this.getSavedPassword(from);
            if (!TextUtils.isEmpty(oldPassword)) {
                saveAccount(to, oldPassword);
                removeAccount(from);
            }
        }
    }

    /**
     * File-store version of renameAccount, with the same order of steps.
     */
    public void renameAccountInFile(String from, String to) {
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            String oldPassword = this.getSavedPasswordFromFile(from);
            if (!TextUtils.isEmpty(oldPassword)) {
                saveAccountToFile(to, oldPassword);
                removeAccountFromFile(from);
            }
        }
    }

    /**
     * 移除账号
     *
     * @param account
     */
    public void removeAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            String sdkId = PhoneNumberChecker.getInstance().getSdkId();
            SharedPreferences sp = ExtSPFactory.getInstance().getExtSharedPreferences(sdkId + "Game", sdkId + "_sdk");
            //Reading account list
            String accounts = sp.getString(accountsKey, "");

            SharedPreferences.Editor edit = sp.edit();
            // Example: with "ab,b," and account "b", the text ",ab,b," becomes ",ab,", and
            // dropping the leading comma leaves "ab,".
            if (!TextUtils.isEmpty(accounts) || accounts.indexOf(account) > -1) {
                // whole entries only, so a name that ends another name leaves that one
                accounts = ("," + accounts).replace("," + account + ",", ",").substring(1);
                edit.putString(accountsKey, accounts);
                edit.commit();
            }
            // The password key is deleted whether or not the name was listed. The recent-account
            // entry is left as it is, so getRecentAccount returns null afterwards if it named this
            // account.
            edit.remove(markerPrefix + account);
            edit.commit();
        }
    }

    /**
     * File-store version of removeAccount over <filesDir>/<sdkId>_sdk.xml, with the same list and
     * key removal.
     */
    public void removeAccountFromFile(String account) {
        if (!TextUtils.isEmpty(account)) {
            String sdkId = PhoneNumberChecker.getInstance().getSdkId();
            String prefsFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath()
                    + File.separatorChar + sdkId + "_sdk" + ".xml";
            File src = new File(prefsFilePath);
            SharedPreferences sp = new SharedPreferencesImpl(src);

            //Reading account list
            String accounts = sp.getString(accountsKey, "");

            SharedPreferences.Editor edit = sp.edit();
            if (!TextUtils.isEmpty(accounts) || accounts.indexOf(account) > -1) {
                // whole entries only, so a name that ends another name leaves that one
                accounts = ("," + accounts).replace("," + account + ",", ",").substring(1);
                edit.putString(accountsKey, accounts);
                edit.commit();
            }
            edit.remove(markerPrefix + account);
            edit.commit();
        }
    }

    /**
     * 获取已保存的帐户列表
     *
     * @return
     */
    public ArrayList<String> getSavedAccounts() {
        // Returns names in reverse order of first save, or null when none are stored. String.split
        // drops the trailing empty piece, so "ab,b," gives [ab, b], which reverses to [b, ab]; the
        // reverse works in place on the fixed-size array view before it is copied into a resizable
        // ArrayList.
        String sdkId = PhoneNumberChecker.getInstance().getSdkId();
        SharedPreferences sp = ExtSPFactory.getInstance().getExtSharedPreferences(sdkId + "Game", sdkId + "_sdk");
        //Reading account list
        String accounts = sp.getString(accountsKey, "");
        if (!TextUtils.isEmpty(accounts)) {
            List<String> accountsList = Arrays.asList(accounts.split(","));
            Collections.reverse(accountsList);
            return new ArrayList<String>(accountsList);
        }

        return null;
    }

    /**
     * Same as getSavedAccounts, but read from the private file.
     */
    public ArrayList<String> getSavedAccountsFromFile() {
        String sdkId = PhoneNumberChecker.getInstance().getSdkId();
        String prefsFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath()
                + File.separatorChar + sdkId + "_sdk" + ".xml";
        File src = new File(prefsFilePath);
        SharedPreferences sp = new SharedPreferencesImpl(src);
        //Reading account list
        String accounts = sp.getString(accountsKey, "");
        if (!TextUtils.isEmpty(accounts)) {
            List<String> accountsList = Arrays.asList(accounts.split(","));
            Collections.reverse(accountsList);
            return new ArrayList<String>(accountsList);
        }

        return null;
    }

    /**
     * 获取已保存的帐号信息
     *
     * @return
     */
    public String[] getRecentAccount() {
        // Returns {name, decrypted password}, or null when no recent name is stored or no password
        // exists under it, as after removeAccount.
        String recentAccount = "";
        String sdkId = PhoneNumberChecker.getInstance().getSdkId();
        SharedPreferences sp = ExtSPFactory.getInstance().getExtSharedPreferences(sdkId + "Game", sdkId + "_sdk");
        //Reading recent account
        recentAccount = sp.getString(recentAccountKey, "");
        if (!TextUtils.isEmpty(recentAccount)) {
            String password = getSavedPassword(recentAccount);
            if (!TextUtils.isEmpty(password)) {
                return new String[]{recentAccount, password};
            }
        }
        return null;
    }

    /**
     * File-store version of getRecentAccount, with the same null cases.
     */
    public String[] getRecentAccountFromFile() {
        String recentAccount = "";
        String sdkId = PhoneNumberChecker.getInstance().getSdkId();
        String prefsFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath()
                + File.separatorChar + sdkId + "_sdk" + ".xml";
        File src = new File(prefsFilePath);
        SharedPreferences sp = new SharedPreferencesImpl(src);
        //Reading recent account
        recentAccount = sp.getString(recentAccountKey, "");
        if (!TextUtils.isEmpty(recentAccount)) {
            String password = getSavedPasswordFromFile(recentAccount);
            if (!TextUtils.isEmpty(password)) {
                return new String[]{recentAccount, password};
            }
        }
        return null;
    }

    /**
     * 将之前保存的老用户信息（recent_account、recent_password）加入帐号表
     */
    public void restorePreviousAccount() {
        // Moves credentials kept under the unprefixed keys recent_account and recent_password into
        // the account list, but only when the list is empty and the *save_previous flag is already
        // true. The flag is set to true on every call regardless. The stored recent_password value
        // is passed to saveAccount as read, and saveAccount then encrypts it.
        String sdkId = PhoneNumberChecker.getInstance().getSdkId();
        SharedPreferences sp = ExtSPFactory.getInstance().getExtSharedPreferences(sdkId + "Game", sdkId + "_sdk");

        ArrayList<String> accounts = getSavedAccounts();
        if (accounts == null) {
            boolean previousSaved = sp.getBoolean(markerPrefix + "save_previous", false);
            if (previousSaved) {
                String recentAccount = sp.getString("recent_account", "");
                String recentPassword = sp.getString("recent_password", "");
                if (!TextUtils.isEmpty(recentAccount) && !TextUtils.isEmpty(recentPassword)) {
                    saveAccount(recentAccount, recentPassword);
                }
            }
        }

        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(markerPrefix + "save_previous", true);
        edit.commit();
    }

    /**
     * File-store version; it reads the flag and the unprefixed keys from the private file, not
     * from the ExtSPFactory store.
     */
    public void restorePreviousAccountFromFile() {
        String sdkId = PhoneNumberChecker.getInstance().getSdkId();
        String prefsFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath()
                + File.separatorChar + sdkId + "_sdk" + ".xml";
        File src = new File(prefsFilePath);
        SharedPreferences sp = new SharedPreferencesImpl(src);
        ArrayList<String> accounts = getSavedAccountsFromFile();
        if (accounts == null) {
            boolean previousSaved = sp.getBoolean(markerPrefix + "save_previous", false);
            if (previousSaved) {
                String recentAccount = sp.getString("recent_account", "");
                String recentPassword = sp.getString("recent_password", "");
                if (!TextUtils.isEmpty(recentAccount) && !TextUtils.isEmpty(recentPassword)) {
                    saveAccountToFile(recentAccount, recentPassword);
                }
            }
        }

        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(markerPrefix + "save_previous", true);
        edit.commit();
    }

    /**
     * 记住密码（加密）
     *
     * @param account  用户名
     * @param password 密码
     */
    public void saveEncryptedPassword(String account, String password) {
        // Overwrites any earlier value for the account. The account name is the second argument to
        // AESUtils.encrypt, and getSavedPassword passes the same name to AESUtils.decrypt.
        String sdkId = PhoneNumberChecker.getInstance().getSdkId();
        SharedPreferences sp = ExtSPFactory.getInstance().getExtSharedPreferences(sdkId + "Game", sdkId + "_sdk");
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(markerPrefix + account, AESUtils.encrypt(password, account));
        edit.commit();
    }

    /**
     * Opens a new SharedPreferencesImpl over the private file on each call, just like the other
     * file-based methods.
     */
    public void saveEncryptedPasswordToFile(String account, String password) {
        String sdkId = PhoneNumberChecker.getInstance().getSdkId();
        String prefsFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath()
                + File.separatorChar + sdkId + "_sdk" + ".xml";
        File src = new File(prefsFilePath);
        SharedPreferences.Editor edit = new SharedPreferencesImpl(src).edit();
        edit.putString(markerPrefix + account, AESUtils.encrypt(password, account));
        edit.commit();
    }

    /**
     * 获取已保存的密码
     *
     * @param account
     * @return
     */
    public String getSavedPassword(String account) {
        // Returns null, not an empty string, when nothing is stored under the name.
        String sdkId = PhoneNumberChecker.getInstance().getSdkId();
        SharedPreferences sp = ExtSPFactory.getInstance().getExtSharedPreferences(sdkId + "Game", sdkId + "_sdk");
        String encryptedPassword = sp.getString(markerPrefix + account, "");
        String password = null;
        if (!TextUtils.isEmpty(encryptedPassword))
            password = AESUtils.decrypt(encryptedPassword, account);
        return password;
    }

    /**
     * Also returns null for an empty account name, without reading any key.
     */
    public String getSavedPasswordFromFile(String account) {
        String sdkId = PhoneNumberChecker.getInstance().getSdkId();
        String prefsFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath()
                + File.separatorChar + sdkId + "_sdk" + ".xml";
        File src = new File(prefsFilePath);
        SharedPreferences sp = new SharedPreferencesImpl(src);

        if (!TextUtils.isEmpty(account)) {
            String encryptedPassword = sp.getString(markerPrefix + account, "");
            if (!TextUtils.isEmpty(encryptedPassword))
                return AESUtils.decrypt(encryptedPassword, account);
        }
        return null;
    }

}
