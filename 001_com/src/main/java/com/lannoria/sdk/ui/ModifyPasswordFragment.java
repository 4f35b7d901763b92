/*
 * Screen for setting a new password, the counterpart of ModifyAccountFragment. The typed password
 * passes validatePassword and goes to submitModify as a MODIFY_PASSWORD request. Its side icons
 * lead to phone binding and account renaming, each guarded by the same userInfo checks as the
 * other screens. A user who cannot take an action gets a toast instead of a new screen.
 */
package com.lannoria.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lannoria.sdk.R;
import com.lannoria.sdk.common.LoginService;
import com.lannoria.sdk.widget.androidbootstrap.FontAwesomeText;
import com.melrevo.utils.AndroidUtils;

public class ModifyPasswordFragment extends BaseLoginFragment {

    private LinearLayout passwordLayout;
    private EditText passwordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cysdk_fragment_modify_password, container, false);
        int[] listenerIds = {
                R.id.btn_modify_password,
                R.id.fa_bind_mobile,
                R.id.fa_modify_account,
                R.id.fa_back,
                R.id.iv_cancel
        };
        for (int i = 0; i < listenerIds.length; i++) {
            view.findViewById(listenerIds[i]).setOnClickListener(this);
        }
        passwordLayout = (LinearLayout) view.findViewById(R.id.bind_phone_number_password);
        passwordInput = (EditText) view.findViewById(R.id.et_modify_password);
        passwordInput.setOnEditorActionListener(this);
        FontAwesomeText clearPasswordButton =
                (FontAwesomeText) view.findViewById(R.id.fa_modify_password_deletion);
        bindClearButton(passwordInput, clearPasswordButton);
        final View backButton = view.findViewById(R.id.fa_back);
        setBackVisibility(backButton);
        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        final int id = view.getId();
        if (id == R.id.btn_modify_password) {
            final String password = passwordInput.getText().toString();
            if (validatePassword(password)) {
                // submitModify receives the service type, the new value and a progress string
                // resource. The keyboard is hidden only once validation has passed.
                submitModify(LoginService.MODIFY_PASSWORD, password, R.string.cysdk_modify_password_in_progress);
                AndroidUtils.hideSoftInput(view);
            }
        } else if (id == R.id.fa_bind_mobile) {
            // An empty or "0" mobile opens BindPhoneFragment. Any other value produces a toast
            // naming the bound number.
            if (TextUtils.isEmpty(userInfo.getMobile())
                    || userInfo.getMobile().equals("0")) {
                if (navigator != null) {
                    navigator.pushFragment(BindPhoneFragment.class, "BindPhone");
                    navigator.commit();
                }
                //手机已绑定，无需重复绑定
            } else {
                showToast(String.format("你已经绑定手机号%s", userInfo.getMobile()));
            }
        } else if (id == R.id.fa_modify_account) {
            // A getUpUserName() of 1 blocks renaming. That toast is posted through
            // runOnMainThread, while the other toasts here go through showToast.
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
        }
    }
}
