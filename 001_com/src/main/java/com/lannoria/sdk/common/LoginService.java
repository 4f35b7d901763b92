/*
 * Lists the entries of the account tool list, each pairing a Font Awesome icon name with the
 * string resource of its title. LoginServiceAdapter picks each row's icon styling from the icon
 * name.
 */
package com.lannoria.sdk.common;

import com.lannoria.sdk.R;

/**
 * 帐号账号管理工具列表项
 *
 */
public enum LoginService {
    BIND_MOBILE_NUMBER("fa-mobile", R.string.cysdk_bind_mobile),
    CHANGE_BIND_MOBILE_NUMBER("fa-mobile", R.string.cysdk_change_bind_mobile),
    HAS_MODIFY_ACCOUNT("fa-thumbs-o-up", R.string.cysdk_has_modify_account),
    MODIFY_ACCOUNT("fa-thumbs-o-up", R.string.cysdk_modify_account),
    MODIFY_PASSWORD("fa-edit", R.string.cysdk_modify_password);
    private String faIcon;
    private int titleResId;

    private LoginService() {
    }

    private LoginService(String faIcon, int titleResId) {
        this.faIcon = faIcon;
        this.titleResId = titleResId;

    }

    public String getFaIcon() {
        return faIcon;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
