/*
 * Lets the user bind a mobile number in two server steps: request a verification code for the
 * typed number, then submit the number together with that code. Typed values are kept in the
 * inherited cachedValues map under two keys so onCreateView can refill the fields when the view is
 * rebuilt. The code button's countdown is also resumed from countdownRemainingMillis. A successful
 * submit writes the phone into userInfo, drops both cache entries and pops back. The remaining
 * buttons push the password or account screens, or clear the phone field.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.sdk.PhoneNumberChecker;
import com.lannoria.sdk.R;
import com.lannoria.sdk.common.VerCodeCountdown;
import com.lannoria.sdk.web.ApiClient;
import com.lannoria.sdk.web.ResponseCallback;
import com.lannoria.sdk.widget.androidbootstrap.FontAwesomeText;
import com.melrevo.utils.AndroidUtils;

import org.json.JSONObject;

public class BindPhoneFragment extends BaseLoginFragment {

    /**
     * Cache keys: the phone is stored when a code is requested and the code when it is submitted.
     * Both are removed after a successful bind, and the phone alone is removed by the clear icon.
     */
    private static final String BIND_PHONE_KEY = "bindphone";
    private static final String BIND_VER_CODE_KEY = "bindvercode";

    private EditText verCodeInput;
    private EditText phoneInput;
    private LinearLayout setPasswordButton;
    /**
     * Kept as a field because the request callback starts the countdown on it after onClick has
     * returned.
     */
    private TextView getVerCodeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cysdk_fragment_bind_phone, container, false);
        // All five views share this fragment as their click listener. onClick tells them apart by
        // id, and super.onClick sees every click first.
        int[] listenerIds = {
                R.id.btn_modify_password,
                R.id.fa_modify_password,
                R.id.fa_modify_account,
                R.id.fa_back,
                R.id.iv_cancel
        };
        for (int i = 0; i < listenerIds.length; i++) {
            view.findViewById(listenerIds[i]).setOnClickListener(this);
        }
        getVerCodeButton = (TextView) view.findViewById(R.id.btn_get_ver_code);
        getVerCodeButton.setOnClickListener(this);

        verCodeInput = (EditText) view.findViewById(R.id.et_ver_code);
        setPasswordButton = (LinearLayout) view.findViewById(R.id.btn_set_new_psd);

        phoneInput = (EditText) view.findViewById(R.id.et_bind_phone);
        phoneInput.setOnEditorActionListener(this);
        // The field takes at most 11 characters. DigitsKeyListener(false, false) accepts digits
        // only, with no sign or decimal point.
        phoneInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        phoneInput.setKeyListener(new DigitsKeyListener(false, false));

        FontAwesomeText clearPhoneButton = (FontAwesomeText) view.findViewById(R.id.fa_bind_mobile_deletion);
        // bindClearButton receives the field and its icon. The icon's click is also routed to
        // onClick, which drops the cached phone as well.
        bindClearButton(phoneInput, clearPhoneButton);
        clearPhoneButton.setOnClickListener(this);
        final View backButton = view.findViewById(R.id.fa_back);
        setBackVisibility(backButton);

        // An entry that exists but holds an empty string is ignored, so the field keeps whatever
        // the layout gave it.
        if (cachedValues.containsKey(BIND_PHONE_KEY) && !TextUtils.isEmpty(cachedValues.get(BIND_PHONE_KEY))) {
            phoneInput.setText(cachedValues.get(BIND_PHONE_KEY));
        }
        if (cachedValues.containsKey(BIND_VER_CODE_KEY) && !TextUtils.isEmpty(cachedValues.get(BIND_VER_CODE_KEY))) {
            verCodeInput.setText(cachedValues.get(BIND_VER_CODE_KEY));
        }

        // The clear icon is made visible here only if the refill left text in the field.
        if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
            clearPhoneButton.setVisibility(View.VISIBLE);
        }

        // The tag keys the running countdown of this button, so it resumes after recreation
        getVerCodeButton.setTag(Integer.valueOf(10001));
        // If a remaining time is stored under this tag, a new countdown continues from that many
        // milliseconds with a 1000 ms tick, instead of starting a fresh 60 seconds.
        if (countdownRemainingMillis.containsKey(getVerCodeButton.getTag())) {
            new VerCodeCountdown(getVerCodeButton, countdownRemainingMillis,
                    countdownRemainingMillis.get(getVerCodeButton.getTag()), 1000L).start();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both fields are read on every click, even for buttons that do not use them.
        final int id = v.getId();
        final String phone = phoneInput.getText().toString();
        final String verCode = verCodeInput.getText().toString();
        // The checks run in order: phone format first, then a non-empty code. With an invalid
        // phone, only the mobile toast appears and the code is never checked.
        if (id == R.id.btn_modify_password) {
            if (!PhoneNumberChecker.getInstance().isValidMobile(phone)) {
                Toast.makeText(getActivity(), R.string.cysdk_invalid_mobile, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(verCode)) {
                Toast.makeText(getActivity(), R.string.cysdk_invalid_vercode, Toast.LENGTH_SHORT).show();
            } else {
                ResponseCallback cb = new ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T result, JSONObject object) {
                        showToast(object.optString("msg"));
                        // On success, the bound phone becomes both the username and the mobile.
                        // Both cache entries are cleared so the next visit starts empty, and then
                        // the screen is left, unless the user has left it already.
                        userInfo.setUsername(phone);
                        userInfo.setMobile(phone);
                        cachedValues.remove(BIND_PHONE_KEY);
                        cachedValues.remove(BIND_VER_CODE_KEY);
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(String description) {

                    }
                };
                new ApiClient().submitVerCode(phone, "BDSJ",
                        verCode, "", cb);

                // Caching the submitted code lets onCreateView put it back if the view is rebuilt
                // before the bind finishes.
                cachedValues.put(BIND_VER_CODE_KEY, verCode);
                AndroidUtils.hideSoftInput(v);
            }
        } else if (id == R.id.fa_modify_password) {
            // When no navigator is set, the tap does nothing.
            if (navigator != null) {
                navigator.pushFragment(ModifyPasswordFragment.class, "ModifyPassword");
                navigator.commit();
            }
        } else if (id == R.id.fa_modify_account) {
            // Only a getUpUserName() other than 1 opens the account screen. A value of 1 posts a
            // toast through runOnMainThread saying the user is already a formal user.
            if (userInfo.getUpUserName() != 1) {
                if (navigator != null) {
                    navigator.pushFragment(ModifyAccountFragment.class, "ModifyAccount");
                    navigator.commit();
                }
            } else {
                AndroidUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "你已经是正式用户了哦", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (id == R.id.btn_get_ver_code) {
            // A code is requested only for a number that passes isValidMobile. The 60000 ms
            // countdown (60 ticks of 1000 ms) starts only from onSuccess, so a failed request
            // starts no countdown.
            if (!PhoneNumberChecker.getInstance().isValidMobile(phone)) {
                Toast.makeText(getActivity(), R.string.cysdk_invalid_mobile, Toast.LENGTH_SHORT).show();
            } else {
                ResponseCallback cb = new ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T result, JSONObject object) {
                        new VerCodeCountdown(getVerCodeButton, countdownRemainingMillis, 60000L, 1000L).start();
                    }

                    @Override
                    public void onFailure(String description) {

                    }
                };

                new ApiClient().requestVerCode(phone, "BDSJ",
                        cb);
                // The phone is cached at request time, so it is refilled if the view is rebuilt
                // while the user waits for the code.
                cachedValues.put(BIND_PHONE_KEY, phone);
            }
        } else if (id == R.id.fa_bind_mobile_deletion) {
            // The cache entry is dropped along with the text; otherwise onCreateView would restore
            // the number on the next rebuild.
            cachedValues.remove(BIND_PHONE_KEY);
            phoneInput.setText(null);
        }
    }
}
