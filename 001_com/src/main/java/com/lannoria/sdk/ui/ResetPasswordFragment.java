/*
 * Resets a password from a phone number, a received code and a new password. onCreateView builds
 * the form and restores each non-empty input from the shared cachedValues map. It also resumes any
 * countdown kept in countdownRemainingMillis for its code button. onClick then validates and sends
 * either a code request or the reset itself. The phone is cached when a code is requested, and the
 * code and password when a reset is sent. A successful reset removes all three, shows the server
 * message and leaves the screen through the activity's back handling.
 */
package com.lannoria.sdk.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.sdk.PhoneNumberChecker;
import com.lannoria.sdk.R;
import com.lannoria.sdk.common.VerCodeCountdown;
import com.lannoria.sdk.web.ApiClient;
import com.lannoria.sdk.web.ResponseCallback;
import com.lannoria.sdk.widget.androidbootstrap.FontAwesomeText;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;

import org.json.JSONObject;

public class ResetPasswordFragment extends BaseLoginFragment {

    /**
     * Assigned in onCreateView and read by onClick, which relies on the view existing.
     */
    private EditText phoneInput, passwordInput, verCodeInput;
    private TextView getVerCodeButton;

    /**
     * Keys under which this screen keeps its inputs in cachedValues; a clear button removes its
     * field's key so that value is not restored again.
     */
    private static final String RESET_PHONE_KEY = "resetphone";
    private static final String RESET_PWD_KEY = "resetpwd";
    private static final String RESET_VERCODE_KEY = "resetvercode";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cysdk_fragment_reset_password, container, false);
        // Only these three views are registered here; the code button and both clear buttons get
        // this fragment as listener further down. iv_cancel has no branch of its own in onClick.
        int[] viewIds = new int[]{R.id.btn_user_reg, R.id.fa_back, R.id.iv_cancel};
        for (int i = 0; i < viewIds.length; i++) {
            view.findViewById(viewIds[i]).setOnClickListener(this);
        }

        phoneInput = (EditText) view.findViewById(R.id.et_phone_number);
        passwordInput = (EditText) view.findViewById(R.id.et_user_new_psd);
        verCodeInput = (EditText) view.findViewById(R.id.et_ver_code);

        phoneInput.setOnEditorActionListener(this);
        // An 11-character length filter and a digits-only key listener keep the phone field to at
        // most 11 digits, the shape the mobile check expects.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setKeyListener(new DigitsKeyListener(false, false));

        getVerCodeButton = (TextView) view.findViewById(R.id.btn_get_ver_code);
        getVerCodeButton.setOnClickListener(this);

        FontAwesomeText phoneClearButton = (FontAwesomeText) view.findViewById(R.id.fa_phone_deletion);
        bindClearButton(phoneInput, phoneClearButton);
        FontAwesomeText passwordClearButton = (FontAwesomeText) view.findViewById(R.id.fa_psd_deletion);
        bindClearButton(passwordInput, passwordClearButton);

        phoneClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);

        setBackVisibility(view.findViewById(R.id.fa_back));

        // Each cached value is restored only when present and non-empty; the clear buttons are
        // then shown for fields that came back filled.
        if (cachedValues.containsKey(RESET_PHONE_KEY) && !TextUtils.isEmpty(cachedValues.get(RESET_PHONE_KEY))) {
            phoneInput.setText(cachedValues.get(RESET_PHONE_KEY));
        }
        if (cachedValues.containsKey(RESET_VERCODE_KEY) && !TextUtils.isEmpty(cachedValues.get(RESET_VERCODE_KEY))) {
            verCodeInput.setText(cachedValues.get(RESET_VERCODE_KEY));
        }
        if (cachedValues.containsKey(RESET_PWD_KEY) && !TextUtils.isEmpty(cachedValues.get(RESET_PWD_KEY))) {
            passwordInput.setText(cachedValues.get(RESET_PWD_KEY));
        }
        if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
            phoneClearButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
            passwordClearButton.setVisibility(View.VISIBLE);
        }

        // the tag keys this button's running countdown in countdownRemainingMillis
        getVerCodeButton.setTag(Integer.valueOf(10003));

        // A stored entry means a countdown from an earlier view has not ended. The new
        // VerCodeCountdown resumes from the stored remaining time with 1000 ms ticks, instead of
        // starting over at 60000 ms.
        if (BaseLoginFragment.countdownRemainingMillis.containsKey(getVerCodeButton.getTag())) {
            ZGLog.e("wings", "Reg:" + BaseLoginFragment.countdownRemainingMillis.containsKey(getVerCodeButton.getTag()));
            new VerCodeCountdown(getVerCodeButton, countdownRemainingMillis, countdownRemainingMillis.get(getVerCodeButton.getTag()), 1000).start();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // All three inputs are read up front for every click, before the id is checked.
        final String phone = phoneInput.getText().toString();
        final String password = passwordInput.getText().toString();
        final String verCode = verCodeInput.getText().toString();
        // Checks run phone, then code, then password. The first one that fails shows a toast and
        // stops, so a reset is sent only with a valid mobile and a non-empty code and password.
        if (id == R.id.btn_user_reg) {
            if (!PhoneNumberChecker.getInstance().isValidMobile(phone)) {
                showToast("请输入有效的11位手机号码");
            } else {
                if (TextUtils.isEmpty(verCode)) {
                    Toast.makeText(getActivity(), R.string.cysdk_invalid_vercode, Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(getActivity(), R.string.cysdk_invalid_userpwd, Toast.LENGTH_SHORT).show();
                    } else {
                        ResponseCallback callback = new ResponseCallback() {
                            @Override
                            public <T> void onSuccess(T data, JSONObject result) {
                                // The server's msg is put in front of the fixed success text
                                // through %s. The three cached inputs are then dropped and, while
                                // an activity is still attached, the screen is left through
                                // onBackPressed.
                                showToast(String.format("%s重置成功，请重新登录进入游戏", result.optString("msg")));
                                cachedValues.remove(RESET_PHONE_KEY);
                                cachedValues.remove(RESET_VERCODE_KEY);
                                cachedValues.remove(RESET_PWD_KEY);
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }

                            @Override
                            public void onFailure(String errorInfo) {
                                // errorInfo is parsed as JSON and its data field is shown; when
                                // that field is absent, optString falls back to the raw errorInfo
                                // text.
                                showToast(JSONUtils.string2JSON(errorInfo).optString("data", errorInfo));
                            }
                        };

                        ApiClient apiClient = new ApiClient();
                        apiClient.resetPassword(phone, "ZHMM", verCode, password, callback);

                        // Password and code are cached once the reset call returns, whatever its
                        // outcome.
                        cachedValues.put(RESET_PWD_KEY, password);
                        cachedValues.put(RESET_VERCODE_KEY, verCode);
                    }
                }
            }
        } else if (id == R.id.btn_get_ver_code) {
            if (!PhoneNumberChecker.getInstance().isValidMobile(phone)) {
                showToast("请输入有效的11位手机号码");
            } else {
                // The phone is cached and a 60000 ms countdown with 1000 ms ticks starts as soon
                // as the request is sent.
                new ApiClient().requestVerCode(phone, "ZHMM", new ResponseCallback() {
                    // Both callbacks are empty, so the reply changes neither the cached phone nor
                    // the countdown started below.
                    @Override
                    public <T> void onSuccess(T data, JSONObject result) {
                    }

                    @Override
                    public void onFailure(String errorInfo) {

                    }
                });
                cachedValues.put(RESET_PHONE_KEY, phone);
                new VerCodeCountdown(getVerCodeButton, countdownRemainingMillis, 60000, 1000).start();
            }
        } else if (id == R.id.fa_phone_deletion) {
            // Each clear button drops its field's cached value along with the text, so a rebuilt
            // view starts that field empty.
            cachedValues.remove(RESET_PHONE_KEY);
            phoneInput.setText(null);
        } else if (id == R.id.fa_psd_deletion) {
            cachedValues.remove(RESET_PWD_KEY);
            passwordInput.setText(null);
        }
    }
}
