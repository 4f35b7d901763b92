/*
 * Runs a two-field form, phone and code, whose values are restored from the shared cachedValues
 * map when the view is built. A countdown stored for its code button in countdownRemainingMillis
 * is resumed at the same time. Every tap goes to onClick, which picks a branch by view id. The
 * code button checks the phone and requests a code, and starts a 60000 ms countdown only when that
 * request succeeds. The next button checks phone and code and submits them; on success it pushes
 * the next screen through navigator and drops both cached values. The phone is cached when a code
 * is requested and the code when a submit is sent, so a rebuilt view comes back filled.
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
import com.melrevo.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * Second step of changing the bound phone (after the agreement screen): verifies the bound number
 * with a code under the "YZSJ" type, then moves on to SureChangePhoneFragment. Inputs are cached
 * under the CHANGE_* keys.
 */
public class ChangePhoneFragment extends BaseLoginFragment {

    /**
     * Assigned in onCreateView and read by onClick, so onClick relies on the view having been
     * created first.
     */
    private EditText etxPhone, etxVerCode;
    private TextView tvGetVerCode;

    /**
     * Keys into the cachedValues map shared by all three forms; they differ from the keys of the
     * reset and confirm screens, so each form restores only its own inputs.
     */
    private static final String CHANGE_PHONE_KEY = "changephone";
    private static final String CHANGE_VERCODE_KEY = "changevercode";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cysdk_fragment_to_change_phone,
                container, false);
        // Each id gets this fragment as its click listener, so taps land in onClick; iv_cancel has
        // no branch in this class, so only super.onClick acts on it.
        int[] ids = new int[]{R.id.btn_to_change_phone_get_ver_code,
                R.id.btn_to_change_phone_next,
                R.id.fa_back_to_change, R.id.iv_cancel, R.id.btn_to_change_phone_get_ver_code};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }

        etxVerCode = (EditText) view.findViewById(R.id.et_to_change_ver_code);

        etxPhone = (EditText) view.findViewById(R.id.et_to_bind_phone);
        etxPhone.setOnEditorActionListener(this);
        // An 11-character length filter plus a digits-only key listener (no sign, no decimal
        // point) limit the field to at most 11 digits, the shape the mobile check in onClick
        // expects.
        etxPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etxPhone.setKeyListener(new DigitsKeyListener(false, false));
        FontAwesomeText clearPhoneButton = (FontAwesomeText) view.findViewById(R.id.fa_to_change_mobile_deletion);
        bindClearButton(etxPhone, clearPhoneButton);
        clearPhoneButton.setOnClickListener(this);
        // Cached values are restored only when present and non-empty, so a stored empty string
        // never overwrites the field.
        if (cachedValues.containsKey(CHANGE_PHONE_KEY) && !TextUtils.isEmpty(cachedValues.get(CHANGE_PHONE_KEY))) {
            etxPhone.setText(cachedValues.get(CHANGE_PHONE_KEY));
        }
        if (cachedValues.containsKey(CHANGE_VERCODE_KEY) && !TextUtils.isEmpty(cachedValues.get(CHANGE_VERCODE_KEY))) {
            etxVerCode.setText(cachedValues.get(CHANGE_VERCODE_KEY));
        }
        // Makes the clear button visible when the field already holds restored text.
        if (!TextUtils.isEmpty(etxPhone.getText().toString())) {
            clearPhoneButton.setVisibility(View.VISIBLE);
        }

        tvGetVerCode = (TextView) view.findViewById(R.id.btn_to_change_phone_get_ver_code);
        // the tag keys this button's running countdown in countdownRemainingMillis
        tvGetVerCode.setTag(Integer.valueOf(10010));
        // A stored entry means an earlier countdown has not ended. A new VerCodeCountdown resumes
        // from the stored remaining milliseconds with 1000 ms ticks, instead of restarting at
        // 60000 ms.
        if (countdownRemainingMillis.containsKey(tvGetVerCode.getTag())) {
            new VerCodeCountdown(tvGetVerCode, countdownRemainingMillis, countdownRemainingMillis.get(tvGetVerCode.getTag()), 1000).start();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both inputs are read on every click, before the id is checked, so each branch sees the
        // text as it was at the tap.
        final String phone = etxPhone.getText().toString();
        final String verCode = etxVerCode.getText().toString();

        // Checks run mobile first, then non-empty code; the first one that fails shows its toast
        // and nothing is sent.
        if (id == R.id.btn_to_change_phone_next) {
            if (!PhoneNumberChecker.getInstance().isValidMobile(phone)) {
                Toast.makeText(getActivity(), R.string.cysdk_invalid_mobile,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(verCode)) {
                    Toast.makeText(getActivity(), R.string.cysdk_invalid_vercode,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // On success the next screen is pushed before the cached inputs are removed;
                    // with no navigator the toast and cache removal still run.
                    ResponseCallback callback = new ResponseCallback() {
                        @Override
                        public <T> void onSuccess(T data, JSONObject result) {
                            if (navigator != null) {
                                navigator.pushFragment(
                                        SureChangePhoneFragment.class,
                                        "SureChangePhone");
                                navigator.commit();
                            }
                            showToast(result.optString("msg"));
                            cachedValues.remove(CHANGE_PHONE_KEY);
                            cachedValues.remove(CHANGE_VERCODE_KEY);
                        }

                        @Override
                        public void onFailure(String errorInfo) {

                        }
                    };
                    // The code is cached once the call returns, whatever the reply, and the
                    // keyboard is then hidden using the tapped view.
                    new ApiClient().submitChangePhone(phone, "YZSJ", verCode, "", callback);

                    cachedValues.put(CHANGE_VERCODE_KEY, verCode);
                    AndroidUtils.hideSoftInput(v);
                }
            }
        } else if (id == R.id.btn_to_change_phone_get_ver_code) {
            if (!PhoneNumberChecker.getInstance().isValidMobile(phone)) {
                Toast.makeText(getActivity(), R.string.cysdk_invalid_mobile,
                        Toast.LENGTH_SHORT).show();
            } else {
                // The 60000 ms countdown starts only inside onSuccess, so no countdown starts when
                // the code request fails.
                new ApiClient().requestChangePhoneVerCode(phone, "YZSJ", new ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T data, JSONObject result) {
                        new VerCodeCountdown(tvGetVerCode, countdownRemainingMillis, 60000, 1000).start();
                    }

                    @Override
                    public void onFailure(String errorInfo) {

                    }
                });
                // The phone is cached whether or not the request later succeeds.
                cachedValues.put(CHANGE_PHONE_KEY, phone);
            }
        } else if (id == R.id.fa_to_change_mobile_deletion) {
            // Clearing also drops the cached phone, so a rebuilt view does not bring it back.
            cachedValues.remove(CHANGE_PHONE_KEY);
            etxPhone.setText(null);
        } else if (id == R.id.fa_back_to_change) {
            // Back goes to LoginFragment through replaceFragment and does nothing when navigator
            // is null.
            if (navigator != null) {
                navigator.replaceFragment(LoginFragment.class, "Login");
                navigator.commit();
            }
        }
    }

}
