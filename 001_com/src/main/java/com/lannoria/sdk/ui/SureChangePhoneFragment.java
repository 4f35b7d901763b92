/*
 * Runs the final step of a phone change, taking a new number and its code. Both values are
 * restored from cachedValues when the view is built, and any countdown stored for the code button
 * in countdownRemainingMillis is resumed. The code button checks the phone and requests a code,
 * starting a 60000 ms countdown only on success. The confirm button checks phone and code and
 * submits them. A successful submit writes the number into userInfo as both username and mobile,
 * drops the cached inputs and finishes the activity; a failure shows the server's error text.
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
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.JSONUtils;

import org.json.JSONObject;

public class SureChangePhoneFragment extends BaseLoginFragment {

    /**
     * Assigned in onCreateView and read by onClick, so clicks rely on the view having been
     * created.
     */
    private EditText etxPhone, etxVerCode;
    private TextView tvGetVerCode;

    /**
     * Keys for this screen's inputs in the shared cachedValues map, separate from those of the
     * other two forms.
     */
    private static final String SURE_CHANGE_PHONE_KEY = "surechangephone";
    private static final String SURE_CHANGE_VERCODE_KEY = "surechangevercode";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cysdk_fragment_sure_change_phone,
                container, false);
        // Each id gets this fragment as click listener; iv_cancel has no branch in onClick, so
        // only super.onClick acts on it.
        int[] ids = new int[]{R.id.btn_sure_change_phone_get_ver_code,
                R.id.btn_sure_change_phone_but,
                R.id.fa_back, R.id.iv_cancel, R.id.btn_sure_change_phone_get_ver_code};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }

        etxPhone = (EditText) view.findViewById(R.id.et_sure_bind_phone_etx);
        etxPhone.setOnEditorActionListener(this);
        // An 11-character length filter and a digits-only key listener keep the field to at most
        // 11 digits, the shape the mobile check expects.
        etxPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etxPhone.setKeyListener(new DigitsKeyListener(false, false));

        FontAwesomeText clearPhoneButton = (FontAwesomeText) view.findViewById(R.id.fa_sure_change_mobile_deletion);
        bindClearButton(etxPhone, clearPhoneButton);
        clearPhoneButton.setOnClickListener(this);
        setBackVisibility(view.findViewById(R.id.fa_back));

        etxVerCode = (EditText) view.findViewById(R.id.et_sure_change_ver_code_etx);

        // Values are restored only when cached and non-empty; the clear button is then shown if
        // the phone field came back filled.
        if (cachedValues.containsKey(SURE_CHANGE_PHONE_KEY) && !TextUtils.isEmpty(cachedValues.get(SURE_CHANGE_PHONE_KEY))) {
            etxPhone.setText(cachedValues.get(SURE_CHANGE_PHONE_KEY));
        }
        if (cachedValues.containsKey(SURE_CHANGE_VERCODE_KEY) && !TextUtils.isEmpty(cachedValues.get(SURE_CHANGE_VERCODE_KEY))) {
            etxVerCode.setText(cachedValues.get(SURE_CHANGE_VERCODE_KEY));
        }
        if (!TextUtils.isEmpty(etxPhone.getText().toString())) {
            clearPhoneButton.setVisibility(View.VISIBLE);
        }

        setBackVisibility(view.findViewById(R.id.fa_back));

        tvGetVerCode = (TextView) view.findViewById(R.id.btn_sure_change_phone_get_ver_code);
        // the tag keys this button's running countdown in countdownRemainingMillis
        tvGetVerCode.setTag(Integer.valueOf(10011));
        // A stored entry resumes the earlier countdown from its remaining milliseconds with 1000
        // ms ticks, rather than restarting at 60000 ms.
        if (countdownRemainingMillis.containsKey(tvGetVerCode.getTag())) {
            new VerCodeCountdown(tvGetVerCode, countdownRemainingMillis, countdownRemainingMillis.get(tvGetVerCode.getTag()), 1000).start();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both inputs are read on every click, before the id is checked.
        final String phone = etxPhone.getText().toString();
        final String verCode = etxVerCode.getText().toString();
        // Checks run mobile first, then non-empty code; the first one that fails shows a toast and
        // nothing is sent.
        if (id == R.id.btn_sure_change_phone_but) {
            if (!PhoneNumberChecker.getInstance().isValidMobile(phone)) {
                Toast.makeText(getActivity(), R.string.cysdk_invalid_mobile,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(verCode)) {
                    Toast.makeText(getActivity(), R.string.cysdk_invalid_vercode,
                            Toast.LENGTH_SHORT).show();
                } else {
                    ResponseCallback callback = new ResponseCallback() {
                        @Override
                        public <T> void onSuccess(T data, JSONObject result) {
                            showToast(result.optString("msg"));

                            // userInfo then holds the new number for both the username and the
                            // mobile.
                            userInfo.setUsername(phone);
                            userInfo.setMobile(phone);

                            cachedValues.remove(SURE_CHANGE_PHONE_KEY);
                            cachedValues.remove(SURE_CHANGE_VERCODE_KEY);

                            // finish ends the whole activity rather than going back a step; it is
                            // skipped once getActivity() returns null.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onFailure(String errorInfo) {
                            ZGLog.e("jitao", "确认更换手机号失败：" + errorInfo);
                            // errorInfo is parsed as JSON and its data field is shown; when that
                            // field is absent, optString falls back to the raw errorInfo text.
                            showToast(JSONUtils.string2JSON(errorInfo).optString("data", errorInfo));
                        }
                    };
                    new ApiClient().submitChangePhone(phone, "GHSJ", verCode, "", callback);

                    // The code is cached once the call returns, whatever the reply, and the
                    // keyboard is hidden using the tapped view.
                    cachedValues.put(SURE_CHANGE_VERCODE_KEY, verCode);
                    AndroidUtils.hideSoftInput(v);
                }
            }
        } else if (id == R.id.btn_sure_change_phone_get_ver_code) {
            if (!PhoneNumberChecker.getInstance().isValidMobile(phone)) {
                Toast.makeText(getActivity(), R.string.cysdk_invalid_mobile,
                        Toast.LENGTH_SHORT).show();
            } else {
                // The 60000 ms countdown starts only in onSuccess, so no countdown starts when the
                // code request fails.
                new ApiClient().requestChangePhoneVerCode(phone, "GHSJ", new ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T data, JSONObject result) {
                        new VerCodeCountdown(tvGetVerCode, countdownRemainingMillis, 60000, 1000).start();
                    }

                    @Override
                    public void onFailure(String errorInfo) {

                    }
                });
                // The phone is cached whether or not the request later succeeds.
                cachedValues.put(SURE_CHANGE_PHONE_KEY, phone);
            }
        } else if (id == R.id.fa_sure_change_mobile_deletion) {
            // Clearing also drops the cached phone, so a rebuilt view does not restore it.
            cachedValues.remove(SURE_CHANGE_PHONE_KEY);
            etxPhone.setText(null);
        } else if (id == R.id.fa_back) {
            // Back goes to LoginFragment through replaceFragment, not to ChangePhoneFragment, and
            // does nothing when navigator is null.
            if (navigator != null) {
                navigator.replaceFragment(LoginFragment.class, "Login");
                navigator.commit();
            }
        }
    }

}
