/*
 * Login form with account and password fields prefilled with the most recent account, a login
 * button and a link to password reset. fillRecentAccount picks where that account is read from
 * based on the runtime-permission state. It runs again from onResume when the host
 * ContainerActivity reports isSkipFinish, and the flag is then reset. Login validates both fields
 * and passes them to the inherited login method.
 */
package com.lannoria.sdk.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.sdk.PhoneNumberChecker;
import com.lannoria.sdk.R;
import com.lannoria.sdk.account.AccountManager;
import com.lannoria.sdk.widget.androidbootstrap.FontAwesomeText;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.utils.AndroidUtils;

public class LogoutFragment extends BaseLoginFragment {

    private AutoCompleteTextView accountInput;
    private EditText passwordInput;
    private TextView registerButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cysdk_fragment_logout, container, false);
        int[] listenerIds = {
                R.id.btn_login,
                R.id.tv_forget_password,
                R.id.fa_back,
                R.id.iv_cancel
        };
        for (int i = 0; i < listenerIds.length; i++) {
            view.findViewById(listenerIds[i]).setOnClickListener(this);
        }
        accountInput = (AutoCompleteTextView) view.findViewById(R.id.actv_login_account);
        passwordInput = (EditText) view.findViewById(R.id.et_login_password);
        passwordInput.setOnEditorActionListener(LogoutFragment.this);
        registerButton = (TextView) view.findViewById(R.id.tv_mobile_register);
        registerButton.setOnClickListener(this);

        fillRecentAccount();
        FontAwesomeText clearAccountButton = (FontAwesomeText) view.findViewById(R.id.fa_account_deletion);
        FontAwesomeText clearPasswordButton = (FontAwesomeText) view.findViewById(R.id.fa_password_deletion);
        bindClearButton(accountInput, clearAccountButton);
        bindClearButton(passwordInput, clearPasswordButton);
        final View backButton = view.findViewById(R.id.fa_back);
        setBackVisibility(backButton);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is cast to ContainerActivity. Clearing the flag right after the refill means
        // later resumes leave the fields alone.
        if (getActivity() != null && ((ContainerActivity) getActivity()).isSkipFinish()) {
            fillRecentAccount();
            ((ContainerActivity) getActivity()).setSkipFinish(false);
        }
    }


    /**
     * There are three paths. If no permission check is needed, getRecentAccount is used. If
     * READ_EXTERNAL_STORAGE is held, isAutoLogin chooses between getRecentAccount and
     * getRecentAccountFromFile. If the permission is missing, it is requested and the file is
     * still read on the same pass.
     */
    private void fillRecentAccount() {

        String[] recentAccount;
        if (PermissionUtils.needCheckPermissions(ZGSDK.getInstance().getContext())) {
            if (PermissionUtils.hasPermissions(ZGSDK.getInstance().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (PhoneNumberChecker.getInstance().isAutoLogin()) {
                    recentAccount = AccountManager.getInstance().getRecentAccount();
                } else {
                    recentAccount = AccountManager.getInstance().getRecentAccountFromFile();
                }
            } else {
                PermissionUtils.requestPermissions(PhoneNumberChecker.getInstance().getCurrentActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                recentAccount = AccountManager.getInstance().getRecentAccountFromFile();
            }
        } else {
            recentAccount = AccountManager.getInstance().getRecentAccount();
        }

        // A null result leaves both fields untouched. Otherwise index 0 fills the account and
        // index 1 the password, so a shorter array would throw ArrayIndexOutOfBoundsException.
        if (recentAccount != null) {
            accountInput.setText(recentAccount[0]);
            passwordInput.setText(recentAccount[1]);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_login) {
            final String username = accountInput.getText().toString();
            final String password = passwordInput.getText().toString();
            // && stops at the first failure, so an invalid account skips password validation. The
            // keyboard is hidden only when login actually starts.
            if (validateAccount(username) && validatePassword(password)) {
                login(username, password);
                AndroidUtils.hideSoftInput(view);
            }
        } else if (id == R.id.tv_mobile_register) {
        } else if (id == R.id.tv_forget_password) {
            if (navigator != null) {
                navigator.pushFragment(ResetPasswordFragment.class, "ResetPassword");
                navigator.commit();
            }
        }
    }
}
