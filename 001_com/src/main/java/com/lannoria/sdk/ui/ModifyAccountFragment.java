/*
 * Screen for changing the account name. The typed account is checked with validateAccount and sent
 * through submitModify as a MODIFY_ACCOUNT request with its progress string. Side icons open phone
 * binding, allowed only while the mobile is empty or "0", and the password screen. Both are pushed
 * onto navigator and committed, and nothing happens when navigator is null.
 */
package com.lannoria.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lannoria.sdk.R;
import com.lannoria.sdk.common.LoginService;
import com.lannoria.sdk.widget.androidbootstrap.FontAwesomeText;
import com.melrevo.utils.AndroidUtils;

public class ModifyAccountFragment extends BaseLoginFragment {

    private LinearLayout nameLayout;
    private EditText accountInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cysdk_fragment_modify_account, container, false);
        int[] listenerIds = {
                R.id.btn_modify_account,
                R.id.fa_bind_mobile,
                R.id.fa_modify_password,
                R.id.fa_back,
                R.id.iv_cancel
        };
        for (int i = 0; i < listenerIds.length; i++) {
            view.findViewById(listenerIds[i]).setOnClickListener(this);
        }
        nameLayout = (LinearLayout) view.findViewById(R.id.bind_phone_number_name);
        accountInput = (EditText) view.findViewById(R.id.et_modify_account);
        accountInput.setOnEditorActionListener(this);
        FontAwesomeText clearAccountButton =
                (FontAwesomeText) view.findViewById(R.id.fa_modify_account_deletion);
        // The clear icon is wired only through bindClearButton; it has no branch in onClick.
        bindClearButton(accountInput, clearAccountButton);
        final View backButton = view.findViewById(R.id.fa_back);
        setBackVisibility(backButton);
        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        final int id = view.getId();
        if (id == R.id.btn_modify_account) {
            final String account = accountInput.getText().toString();
            if (validateAccount(account)) {
                // The keyboard is hidden only after a valid submit, so a rejected name leaves it
                // as it was for correction.
                submitModify(LoginService.MODIFY_ACCOUNT, account, R.string.cysdk_modify_account_in_progress);
                AndroidUtils.hideSoftInput(view);
            }
        } else if (id == R.id.fa_bind_mobile) {
            // A mobile of "0" counts as unbound, the same rule LoginFragment uses. Any other
            // non-empty value shows the bound number in a toast instead of opening the bind
            // screen.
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
        } else if (id == R.id.fa_modify_password) {
            if (navigator != null) {
                navigator.pushFragment(ModifyPasswordFragment.class, "ModifyPassword");
                navigator.commit();
            }
        }
    }
}
