/*
 * Shared base for the account fragments hosted in ContainerActivity. onCreate takes the navigator
 * and result callback from that activity, and the current user and config from singletons, so
 * every subclass must be attached to ContainerActivity. Taps and keyboard Done actions both end up
 * in onClick, which handles the back and cancel buttons; subclasses can add their own buttons
 * there. Input passes validateAccount or validatePassword before login or submitModify sends it.
 * Outcomes reach the user through showToast, and on success through resultCallback or a return to
 * the previous screen.
 */
package com.lannoria.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.sdk.PhoneNumberChecker;
import com.lannoria.sdk.R;
import com.lannoria.sdk.ResultCallback;
import com.lannoria.sdk.LannoRiaErrorCode;
import com.lannoria.sdk.account.AccountManager;
import com.lannoria.sdk.account.ZenUserInfo;
import com.lannoria.sdk.common.FragmentNavigator;
import com.lannoria.sdk.common.LoginService;
import com.lannoria.sdk.common.LannoRiaConfig;
import com.lannoria.sdk.web.ApiClient;
import com.lannoria.sdk.web.ResponseCallback;
import com.lannoria.sdk.widget.androidbootstrap.FontAwesomeText;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.utils.AndroidUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseLoginFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    protected static HashMap<Integer, Long> countdownRemainingMillis = new HashMap<>();

    protected final String tag = "FRAGMENT";
	protected FragmentNavigator navigator;
    protected ResultCallback resultCallback;
    protected ZenUserInfo userInfo;
    protected LannoRiaConfig gameConfig;
    /**
     * Maps an input field's view id to the id of the button that Done should press;
     * bindEditorActions fills it during onCreate.
     */
    protected SparseIntArray editorActionTargets = new SparseIntArray();

    protected static HashMap<String, String> cachedValues = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the fragment is attached to any other activity.
        navigator = ((ContainerActivity) getActivity()).getNavigator();
        resultCallback = ((ContainerActivity) getActivity()).getResultCallback();
        userInfo = AccountManager.getInstance().getUserInfo();
        gameConfig = PhoneNumberChecker.getInstance().getConfig();
        bindEditorActions();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The keyboard is hidden on every Done press, even when no button is mapped to the
            // field.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // 按输入框查找对应的按钮并触发点击
            int targetId = editorActionTargets.get(v.getId());

            // SparseIntArray.get returns 0 for a field with no entry, so such fields skip the
            // click and return false, leaving the default editor handling in place.
            if (targetId != 0) {
                View targetView = getView().findViewById(targetId);
                // Going through onClick means subclass overrides run just as for a tap; for
                // example, Done in et_login_password clicks btn_login.
                onClick(targetView);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // An exception thrown while handling a click is printed here instead of propagating.
        try {
            int id = v.getId();

            AndroidUtils.hideSoftInput(v);

            if (id == R.id.fa_back) {
                // Back goes through ContainerActivity.onBackPressed, which pops the navigator
                // stack and only leaves the activity when nothing is left to pop.
                getActivity().onBackPressed();

            } else if (id == R.id.iv_cancel) {
                // The cancel reason tells the caller whether an account switch or a first login
                // was abandoned; the activity finishes in both cases.
                if (PhoneNumberChecker.getInstance().isSwitchingAccount()) {
                    resultCallback.onCancel("cancel switch account");
                } else {
                    resultCallback.onCancel("cancel login");
                }
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setBackVisibility(View backView) {
        // Back is shown only when the navigator holds more than one fragment, so there is a screen
        // to return to; INVISIBLE rather than GONE keeps the layout from shifting.
        if (navigator != null && navigator.size() > 1) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows clearButton only while the field is non-empty and focused, and hides it as soon as the
     * text becomes empty.
     */
    protected void bindClearButton(final TextView textView, final FontAwesomeText clearButton) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (text.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    // Text set on an unfocused field leaves the button's visibility as it was.
                    if (textView.isFocused()) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with empty text, which hides the button again.
                textView.setText(null);
            }
        });
    }

    /**
     * 判断该值是否有效: 不能为空、非ASCII码和特殊符
     */
    protected boolean validateAccount(final String value) {
        return validateInput(value, R.string.cysdk_invalid_account);
    }

    /**
     * 判断该值是否有效: 不能为空、非ASCII码和特殊符
     */
    protected boolean validatePassword(final String value) {
        return validateInput(value, R.string.cysdk_invalid_password);
    }

    /**
     * Rejects empty input, any character taking more than one byte in the default charset, and
     * anything outside digits, ASCII letters and '@'. On rejection it shows the string resId as a
     * toast and returns false.
     */
    private boolean validateInput(String value, int resId) {
        boolean isLegal = true;

        boolean isEmpty = TextUtils.isEmpty(value);
        // Worked example: in UTF-8, "ab中" has length 3 but encodes to 5 bytes, so it is flagged as
        // non-ASCII.
        boolean isNonAscii = (value.getBytes().length > value.length());
        // matches() must cover the whole string, so "user@1" passes while "a_b" or "a b" fails;
        // the * also lets an empty string match, which is why emptiness is checked on its own.
        boolean isIllegal = !value.matches("^[0-9a-zA-Z@]*");

        if (isEmpty || isNonAscii || isIllegal) {
            showToast(getString(resId));
            isLegal = false;
        }

        return isLegal;
    }

    /**
     * Delegates to AccountManager with a loading message. Success passes the result on as a string
     * and closes the window, a result callback only shows a retry toast and keeps the screen open,
     * and cancellation does nothing.
     */
    protected void login(String account, String password) {
        AccountManager.getInstance().login(getActivity(), false, true, account, password, "登录中，请稍候……",
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object aData) {
                        // The outer callback is notified before the activity check, so the caller
                        // hears of success even when the fragment has already been detached and
                        // getActivity returns null.
                        resultCallback.onSuccess(aData.toString());
                        // 直接关闭账号window
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onCancel(String aTip) {

                    }

                    @Override
                    public void onResult(LannoRiaErrorCode aCode, Object aData) {
                        showToast("登录失败，请重试");
                    }
                });
    }

    /**
     * Only MODIFY_ACCOUNT and MODIFY_PASSWORD are handled, sent as the server parameters upName
     * and upPwd; any other service returns without a request.
     */
    protected void submitModify(final LoginService service, final String value, final int loadingTextResId) {
        String paramName = null;
        if (service == LoginService.MODIFY_ACCOUNT) {
            paramName = "upName";
        } else if (service == LoginService.MODIFY_PASSWORD) {
            paramName = "upPwd";
        } else {
            return;
        }

        ApiClient client = new ApiClient();
        client.modify(getActivity(), paramName, value, getString(loadingTextResId),
                new ResponseCallback() {

                    @Override
                    public <T> void onSuccess(T aData, JSONObject aJsonObject) {
                        // The response's data field holds the new account name, or in the password
                        // branch the encrypted password. It is stored locally before the screen
                        // goes back.
                        if (service == LoginService.MODIFY_ACCOUNT) {
                            String newAccount = aJsonObject.optString("data");
                            // Where permissions need checking and read access is held, auto-login
                            // picks AccountManager's own store and otherwise the file. Without the
                            // permission, it is requested and the file write happens right away
                            // without waiting for the answer. Where no check is needed, the store
                            // is used.
                            if (PermissionUtils.needCheckPermissions(ZGSDK.getInstance().getContext())) {
                                // 检查读写权限
                                if (PermissionUtils.hasPermissions(ZGSDK.getInstance().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    if (PhoneNumberChecker.getInstance().isAutoLogin()) {
                                        AccountManager.getInstance().renameAccount(userInfo.getUsername(), newAccount);
                                    } else {
                                        AccountManager.getInstance().renameAccountInFile(userInfo.getUsername(), newAccount);
                                    }
                                } else {
                                    // 申请读写权限
                                    PermissionUtils.requestPermissions(PhoneNumberChecker.getInstance().getCurrentActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                                    AccountManager.getInstance().renameAccountInFile(userInfo.getUsername(), newAccount);
                                }
                            } else {
                                AccountManager.getInstance().renameAccount(userInfo.getUsername(), newAccount);
                            }
                            // The in-memory user is updated after storage so this fragment's
                            // userInfo carries the new name, and its up-user-name flag is set to
                            // 1.
                            userInfo.setUsername(newAccount);
                            userInfo.setUpUserName(1);
                            showToast(String.format("升级成功，你现在可以用%s登录游戏了！", newAccount));
                        } else if (service == LoginService.MODIFY_PASSWORD) {
                            String encryptedPwd = aJsonObject.optString("data");
                            // Same storage choice as the account branch, keyed by the current
                            // username.
                            if (PermissionUtils.needCheckPermissions(ZGSDK.getInstance().getContext())) {
                                // 检查读写权限
                                if (PermissionUtils.hasPermissions(ZGSDK.getInstance().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    if (PhoneNumberChecker.getInstance().isAutoLogin()) {
                                        AccountManager.getInstance().saveEncryptedPassword(userInfo.getUsername(), encryptedPwd);
                                    } else {
                                        AccountManager.getInstance().saveEncryptedPasswordToFile(userInfo.getUsername(), encryptedPwd);
                                    }
                                } else {
                                    // 申请读写权限
                                    PermissionUtils.requestPermissions(PhoneNumberChecker.getInstance().getCurrentActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                                    AccountManager.getInstance().saveEncryptedPasswordToFile(userInfo.getUsername(), encryptedPwd);
                                }
                            } else {
                                AccountManager.getInstance().saveEncryptedPassword(userInfo.getUsername(), encryptedPwd);
                            }

                            showToast(String.format("新密码%s修改成功", encryptedPwd));
                        }
                        // 返回上一页
                        if (getView() != null) {
                            // Passing fa_back to onClick reuses the back handling; getView is
                            // checked because the response can arrive after the view is destroyed.
                            View backView = getView().findViewById(R.id.fa_back);
                            onClick(backView);
                        }
                    }

                    @Override
                    public void onFailure(String aTip) {
                    }
                });
    }

    /**
     * Null or empty text shows nothing. The toast is posted to the main thread so callers on any
     * thread can use it.
     */
    protected void showToast(final String text) {
        if (!TextUtils.isEmpty(text)) {
        	AndroidUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// a screen already left shows no toast
					if (getActivity() != null) {
						Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
					}
				}
			});
        }
    }

    /**
     * Each pair links an input field to the button Done should press; entries for fields a
     * subclass layout lacks are never triggered.
     */
    private void bindEditorActions() {
        editorActionTargets.put(R.id.et_login_password, R.id.btn_login);
        editorActionTargets.put(R.id.et_phone_number, R.id.btn_user_reg);
        editorActionTargets.put(R.id.et_modify_account, R.id.btn_modify_account);
        editorActionTargets.put(R.id.et_modify_password, R.id.btn_modify_password);
    }
}
