/*
 * Keeps one shared instance that holds the current activity, the user info and the token, plus a
 * toast helper that needs the stored activity. The setters and getters are plain field access,
 * with no synchronization beyond getInstance.
 */
package com.zenrevia.dkfs.wzsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrevia.commonlib.utils.AndroidUtils;
import com.zenrevia.dkfs.bean.WZUserInfo;

public class WZSDK {

    private static final String TAG = "ZGLOG_" + WZSDK.class.getSimpleName();

    /**
     * union data
     */
    private WZUserInfo userInfo;
    private String userToken;
    private static WZSDK sInstance;

    public synchronized static WZSDK getInstance() {
        if (null == sInstance) {
            sInstance = new WZSDK();
        }
        return sInstance;
    }

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /***************************************user data *******************************************************/


    public void setUserInfo(WZUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public WZUserInfo getUserInfo() {
        return this.userInfo;
    }

    /***************************************common tools *******************************************************/


    public void showToast(final String toastMsg) {
        // Nothing is shown for an empty message, when no activity is set, or when the activity is
        // finishing; otherwise the toast is posted to the main thread, so worker threads such as
        // the one in uninstallAppByUserId can call it.
        if (!TextUtils.isEmpty(toastMsg) && activity != null && !activity.isFinishing()) {
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void setUserToken(String token) {
        this.userToken = token;
    }

    public String getUserToken() {
        return userToken;
    }
}
