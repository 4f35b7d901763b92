/*
 * Shows the signed-in account: its username, a logout button and a list of account services. Which
 * services appear depends on the user's mobile binding and getUpUserName() value. buildServiceList
 * chooses the entries, and the item listener maps each LoginService either to a screen pushed
 * through navigator or to a toast. Logout replaces this screen with LogoutFragment rather than
 * pushing on top of it. Tapping the username more than four times shows the channel value from
 * PhoneNumberChecker's extras.
 */
package com.lannoria.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.sdk.PhoneNumberChecker;
import com.lannoria.sdk.R;
import com.lannoria.sdk.common.LoginService;
import com.lannoria.sdk.common.LoginServiceAdapter;

import java.util.ArrayList;
import java.util.Map;

public class LoginFragment extends BaseLoginFragment {

    // 调试debug通道开关
    private int clickCount = 0;

    public TextView usernameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cysdk_fragment_login, container, false);
        int[] listenerIds = {
                R.id.btn_logout,
                R.id.iv_cancel
        };
        for (int i = 0; i < listenerIds.length; i++) {
            view.findViewById(listenerIds[i]).setOnClickListener(this);
        }
        usernameView = ((TextView) view.findViewById(R.id.tv_login_username));
        usernameView.setOnClickListener(this);
        ListView lv = (ListView) view.findViewById(R.id.lv_login_service);
        lv.setAdapter(new LoginServiceAdapter(buildServiceList()));
        lv.setOnItemClickListener(createServiceClickListener());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is refreshed on every resume, so a change made on a pushed screen shows on
        // return; for example, after a bind the phone becomes the username. An empty name keeps
        // the previous text.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
            usernameView.setText(userInfo.getUsername());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        final int id = view.getId();
        if (id == R.id.btn_logout) {
            if (navigator != null) {
                navigator.replaceFragment(LogoutFragment.class, "Logout");
                navigator.commit();
            }
        } else if (R.id.tv_login_username == id) {
            // clickCount is never reset, so the fifth tap and every later one shows the toast.
            clickCount++;

            // The channel is cast to String, so a value of any other type under that key would
            // throw ClassCastException.
            if (clickCount > 4) {
                Map<?, ?> extras = PhoneNumberChecker.getInstance().getExtras();
                String channel = (String) extras.get("channel");
                showToast(channel);
            }
        }
    }

    /**
     * Always returns three entries, with MODIFY_PASSWORD last. An empty mobile or "0" counts as
     * unbound. For example, mobile "0" with getUpUserName() 1 gives HAS_MODIFY_ACCOUNT,
     * BIND_MOBILE_NUMBER, MODIFY_PASSWORD. A bound number with getUpUserName() 0 gives
     * CHANGE_BIND_MOBILE_NUMBER, MODIFY_ACCOUNT, MODIFY_PASSWORD.
     */
    private ArrayList<LoginService> buildServiceList() {
        ArrayList<LoginService> serviceList = new ArrayList<LoginService>(3);
        if (!TextUtils.isEmpty(userInfo.getMobile())) {
            if (userInfo.getMobile().equals("0")
                    && userInfo.getUpUserName() == 1) {
                serviceList.add(LoginService.HAS_MODIFY_ACCOUNT);

                serviceList.add(LoginService.BIND_MOBILE_NUMBER);
            } else {
                // Reached only with a non-empty mobile, so any value other than "0" gets the
                // change-binding entry.
                if (!TextUtils.isEmpty(userInfo.getMobile())
                        && !userInfo.getMobile().equals("0")) {
                    serviceList.add(LoginService.CHANGE_BIND_MOBILE_NUMBER);
                } else {
                    serviceList.add(LoginService.BIND_MOBILE_NUMBER);
                }
                if (userInfo.getUpUserName() != 1) {
                    serviceList.add(LoginService.MODIFY_ACCOUNT);
                } else {
                    serviceList.add(LoginService.HAS_MODIFY_ACCOUNT);
                }
            }
        } else {
            serviceList.add(LoginService.HAS_MODIFY_ACCOUNT);
            serviceList.add(LoginService.BIND_MOBILE_NUMBER);
        }
        serviceList.add(LoginService.MODIFY_PASSWORD);
        return serviceList;
    }

    private AdapterView.OnItemClickListener createServiceClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is cast to LoginService. Each case then either pushes a screen
                // and commits, or shows a toast.
                LoginService loginService = (LoginService) parent.getAdapter().getItem(position);
                switch (loginService) {
                    case BIND_MOBILE_NUMBER:
                        // Rechecked at tap time because the list is built once in onCreateView and
                        // is not rebuilt on resume. A bind finished on BindPhoneFragment changes
                        // userInfo but leaves the old entry in place.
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
                        break;
                    case HAS_MODIFY_ACCOUNT:
                        showToast("你已经是正式用户了哦");
                        break;
                    case MODIFY_ACCOUNT:
                        // The same rule as buildServiceList is applied again, because userInfo may
                        // have changed since the list was built.
                        if (userInfo.getUpUserName() != 1) {
                            if (navigator != null) {
                                navigator.pushFragment(ModifyAccountFragment.class, "ModifyAccount");
                                navigator.commit();
                            }
                        } else {
                            showToast("你已经是正式用户了哦");
                        }
                        break;
                    case CHANGE_BIND_MOBILE_NUMBER:
                        if (navigator != null) {
                            navigator.pushFragment(ChangePhoneAgreementFragment.class, "ChangePhone");
                            navigator.commit();
                        }
                        break;
                    case MODIFY_PASSWORD:
                        if (navigator != null) {
                            navigator.pushFragment(ModifyPasswordFragment.class, "ModifyPassword");
                            navigator.commit();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
