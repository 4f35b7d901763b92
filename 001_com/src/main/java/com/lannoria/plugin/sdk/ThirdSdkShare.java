/*
 * Offers sharing through several share SDKs listed in the SDK config, each called by name through
 * ThirdSdkReflect. init and onActivityResult forward to every configured SDK. share either sends a
 * request straight to one SDK, when a type and a scene are set, or shows a grid dialog of share
 * targets whose click handler fills in type and scene and then sends the request. Results reach
 * the caller's callback as JSON through shareResult. The callback, the current transaction and an
 * in-progress flag are static, and onResume reports a cancel when the flag is still set.
 */
package com.lannoria.plugin.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lannoria.common.view.ZGToast;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.model.share.ZGShareInfo;
import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdkShare implements IShare {

    /**
     * Set by share and read later by the dialog and its click handler, so share must run before
     * either.
     */
    private Context mContext;
    /**
     * mTransaction and sCallback are static, so they hold the latest share's state across
     * instances. Each new share overwrites them.
     */
    protected static String mTransaction;
    private AlertDialog mDialog;
    private static IPluginCallback sCallback;
    /**
     * SDK names from the config, matched case-sensitively against the FIELD names below; stays
     * null if reading the config throws.
     */
    ArrayList<String> mShareList;
    /**
     * YYB_SHARE is treated as covering WX_SHARE and QQ_SHARE: it initialises both and shows both
     * sets of icons.
     */
    private String FIELD_WX_SHARE = "WX_SHARE";
    private String FIELD_SINA_SHARE = "SINA_SHARE";
    private String FIELD_QQ_SHARE = "QQ_SHARE";
    private String FIELD_YYB_SHARE = "YYB_SHARE";
    private String FIELD_FB_SHARE = "FB_SHARE";

    public ThirdSdkShare() {

        try {
            mShareList = ZGBaseConfigHelper.getInstance().getSDKConfig().getShareList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context, JSONObject sdkInitInfo) {

        Class<?>[] parameterTypes = {Context.class, JSONObject.class};
        Object[] args = {context, sdkInitInfo};

        for (int i = 0; i < mShareList.size(); i++) {
            ThirdSdkReflect.invoke(mShareList.get(i), "init", parameterTypes, args);

            // YYB_SHARE also initialises WX_SHARE and QQ_SHARE, because its dialog targets are
            // sent to those two SDKs.
            if (FIELD_YYB_SHARE.equals(mShareList.get(i))) {
                ThirdSdkReflect.invoke(FIELD_WX_SHARE, "init", parameterTypes, args);
                ThirdSdkReflect.invoke(FIELD_QQ_SHARE, "init", parameterTypes, args);
            }

        }
    }

    @Override
    public void share(final Context context, ZGShareInfo shareInfo, IPluginCallback callback) {

        mContext = context;
        // The callback is kept statically so that onResume and later shareResult calls can still
        // reach it.
        sCallback = callback;
        if (null != shareInfo) {
            // Marks a share in progress. shareResult with a transaction clears it, and if it is
            // still set when onResume runs, the share is reported as cancelled.
            isShare = true;
            mTransaction = shareInfo.getTransaction();
            final String sdkname = shareInfo.getType();
            // With no type, the dialog is built from every configured SDK. If both WX_SHARE and
            // YYB_SHARE are configured, the WX icons appear twice.
            if (TextUtils.isEmpty(sdkname)) {
                ArrayList<ShareIcon> list = new ArrayList<ShareIcon>();
                if (mShareList.contains(FIELD_WX_SHARE)) {
                    list.add(ShareIcon.SHARE_TO_WX_SESSION);
                    list.add(ShareIcon.SHARE_TO_WX_TIME_LINE);
                }
                if (mShareList.contains(FIELD_SINA_SHARE)) {
                    list.add(ShareIcon.SHARE_TO_SINA);
                }
                if (mShareList.contains(FIELD_QQ_SHARE)) {
                    list.add(ShareIcon.SHARE_TO_QQ_SESSION);
                    list.add(ShareIcon.SHARE_TO_QZONE_SESSION);
                }
                if (mShareList.contains(FIELD_YYB_SHARE)) {
                    list.add(ShareIcon.SHARE_TO_WX_SESSION);
                    list.add(ShareIcon.SHARE_TO_WX_TIME_LINE);
                    list.add(ShareIcon.SHARE_TO_QQ_SESSION);
                    list.add(ShareIcon.SHARE_TO_QZONE_SESSION);
                }
                if (mShareList.contains(FIELD_FB_SHARE)) {
                    list.add(ShareIcon.SHARE_TO_FACEBOOK);
                }
                showShareDialog(list, shareInfo);
            } else {
                // Case is folded for the lookup, e.g. "wx_share" matches WX_SHARE. An unconfigured
                // WX or QQ type is still accepted when YYB_SHARE is configured.
                if (!mShareList.contains(sdkname.toUpperCase())) {
                    if (mShareList.contains(FIELD_YYB_SHARE)) {
                        if (sdkname.equalsIgnoreCase(FIELD_WX_SHARE) || sdkname.equalsIgnoreCase(FIELD_QQ_SHARE)) {

                            // A scene above zero means the target is already chosen, so the
                            // request goes straight to the SDK without a dialog; sdkname is passed
                            // in its original case.
                            if (shareInfo.getScene() > 0) {
                                Class<?>[] parameterTypes = {Context.class, ZGShareInfo.class, IPluginCallback.class};
                                Object[] args = {context, shareInfo, sCallback};
                                ThirdSdkReflect.invoke(sdkname, "share", parameterTypes, args);
                            } else {
                                // With no scene set, the dialog shows only this SDK's targets, and
                                // a click supplies the scene.
                                ArrayList<ShareIcon> list = new ArrayList<ShareIcon>();
                                if (sdkname.toUpperCase().equals(FIELD_WX_SHARE)) {
                                    list.add(ShareIcon.SHARE_TO_WX_SESSION);
                                    list.add(ShareIcon.SHARE_TO_WX_TIME_LINE);
                                } else if (sdkname.toUpperCase().equals(FIELD_SINA_SHARE)) {
                                    list.add(ShareIcon.SHARE_TO_SINA);
                                } else if (sdkname.toUpperCase().equals(FIELD_QQ_SHARE)) {
                                    list.add(ShareIcon.SHARE_TO_QQ_SESSION);
                                    list.add(ShareIcon.SHARE_TO_QZONE_SESSION);
                                } else if (sdkname.toUpperCase().equals(FIELD_YYB_SHARE)) {
                                    list.add(ShareIcon.SHARE_TO_WX_SESSION);
                                    list.add(ShareIcon.SHARE_TO_WX_TIME_LINE);
                                    list.add(ShareIcon.SHARE_TO_QQ_SESSION);
                                    list.add(ShareIcon.SHARE_TO_QZONE_SESSION);
                                } else if (sdkname.toUpperCase().equals(FIELD_FB_SHARE)) {
                                    list.add(ShareIcon.SHARE_TO_FACEBOOK);
                                }

                                showShareDialog(list, shareInfo);
                            }
                        } else {
                            // An unsupported type gets a toast plus flag 2 on the callback, which
                            // also clears the in-progress flag.
                            ZGToast.showToast("不支持当前分享");
                            shareResult(2, "不支持当前分享", shareInfo.getTransaction());
                        }
                    } else {
                        ZGToast.showToast("不支持当前分享");
                        shareResult(2, "不支持当前分享", shareInfo.getTransaction());
                    }
                } else {
                    if (shareInfo.getScene() > 0) {
                        Class<?>[] parameterTypes = {Context.class, ZGShareInfo.class, IPluginCallback.class};
                        Object[] args = {context, shareInfo, sCallback};
                        ThirdSdkReflect.invoke(sdkname, "share", parameterTypes, args);
                    } else {

                        ArrayList<ShareIcon> list = new ArrayList<ShareIcon>();
                        if (sdkname.toUpperCase().equals(FIELD_WX_SHARE)) {
                            list.add(ShareIcon.SHARE_TO_WX_SESSION);
                            list.add(ShareIcon.SHARE_TO_WX_TIME_LINE);
                        } else if (sdkname.toUpperCase().equals(FIELD_SINA_SHARE)) {
                            list.add(ShareIcon.SHARE_TO_SINA);
                        } else if (sdkname.toUpperCase().equals(FIELD_QQ_SHARE)) {
                            list.add(ShareIcon.SHARE_TO_QQ_SESSION);
                            list.add(ShareIcon.SHARE_TO_QZONE_SESSION);
                        } else if (sdkname.toUpperCase().equals(FIELD_YYB_SHARE)) {
                            list.add(ShareIcon.SHARE_TO_WX_SESSION);
                            list.add(ShareIcon.SHARE_TO_WX_TIME_LINE);
                            list.add(ShareIcon.SHARE_TO_QQ_SESSION);
                            list.add(ShareIcon.SHARE_TO_QZONE_SESSION);
                        } else if (sdkname.toUpperCase().equals(FIELD_FB_SHARE)) {
                            list.add(ShareIcon.SHARE_TO_FACEBOOK);
                        }
                        showShareDialog(list, shareInfo);
                    }
                }
            }
        } else {
            // A null share info gets an ERROR code with empty data, and isShare and the
            // transaction are left untouched.
            callback.onFinished(ZGErrorCode.ERROR, "");
        }

    }

    private static boolean isShare = false;

    public void onResume(Activity activity) {
        ZGLog.e("share", "share onResume isShare:" + isShare);
        if (isShare) {
            // Flag 2 is the same code used for unsupported shares. The result also clears isShare,
            // so only the first resume after a share reports it.
            shareResult(2, "分享返回home或留在微信，返回取消", mTransaction);
        }
    }

    @Deprecated
    public void shareResult(int resultCode, String resultMsg) {

        // Older form without a transaction; unlike the three-argument form it does not reset
        // isShare or mTransaction.
        if (null != sCallback) {
            JSONObject object = new JSONObject();
            try {
                object.put("flag", resultCode);
                object.put("desc", resultMsg);
                object.put("extInfo", "");
                object.put("platform", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sCallback.onFinished(ZGErrorCode.SUCCEED, object.toString());
        }

    }

    public void shareResult(int resultCode, String resultMsg, String transaction) {
        // isShare is cleared even when no callback is registered.
        isShare = false;
        if (null != sCallback) {
            JSONObject object = new JSONObject();
            try {
                // The outcome travels in flag and the outer code is always SUCCEED. Example:
                // shareResult(2, "x", "t1") sends flag 2, desc "x", transaction "t1", empty
                // extInfo and platform 0. A null transaction leaves that key out.
                object.put("flag", resultCode);
                object.put("desc", resultMsg);
                object.put("transaction", transaction);
                object.put("extInfo", "");
                object.put("platform", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The transaction is cleared before the callback runs, so a share started from inside
            // the callback keeps its new transaction.
            mTransaction = null;
            sCallback.onFinished(ZGErrorCode.SUCCEED, object.toString());
        }

    }

    private void showShareDialog(final ArrayList<ShareIcon> shareIcons, final ZGShareInfo shareInfo) {

        // The dialog is built on the main thread, as Android views require, and mContext must
        // still hold the share's context when this runs.
        AndroidUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                mDialog = AndroidUtils.showCustomDialog(mContext, R.layout.cy_dialog_share, R.id.iv_finish);
                // Touching outside closes the dialog without running the click handler below.
                mDialog.setCanceledOnTouchOutside(true);
                GridView gv = (GridView) mDialog.findViewById(R.id.gv_share);
                gv.setAdapter(new ShareAdapter(shareIcons));
                gv.setOnItemClickListener(getOnItemClickListener(shareInfo));
            }
        });
    }

    private AdapterView.OnItemClickListener getOnItemClickListener(final ZGShareInfo shareInfo) {

        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter's items are ShareIcon values, so the clicked item is cast back to
                // the enum.
                ShareIcon item = (ShareIcon) parent.getAdapter().getItem(position);
                // Each target sets a lower-case type, and WX and QQ targets also set a scene: 1
                // for session, 2 for time line or QZONE. SINA and FB keep whatever scene the info
                // already had.
                switch (item) {
                    case SHARE_TO_WX_SESSION:
                        shareInfo.setType("wx_share");
                        shareInfo.setScene(1);
                        break;
                    case SHARE_TO_WX_TIME_LINE:
                        shareInfo.setType("wx_share");
                        shareInfo.setScene(2);
                        break;
                    case SHARE_TO_SINA:
                        ZGToast.showToast("新浪微博分享还没接入，预留扩展");
                        shareInfo.setType("sina_share");
                        break;
                    case SHARE_TO_QQ_SESSION:
                        shareInfo.setType("qq_share");
                        shareInfo.setScene(1);
                        break;
                    case SHARE_TO_QZONE_SESSION:
                        shareInfo.setType("qq_share");
                        shareInfo.setScene(2);
                        break;
                    case SHARE_TO_FACEBOOK:
                        shareInfo.setType("fb_share");
                        break;
                    default:
                        break;
                }
                mDialog.dismiss();
                Class<?>[] parameterTypes = {Context.class, ZGShareInfo.class, IPluginCallback.class};
                Object[] args = {mContext, shareInfo, sCallback};
                // The type is upper-cased to match config names. For example,
                // SHARE_TO_WX_TIME_LINE gives "WX_SHARE" with scene 2, which getSDKClass turns
                // into com.lannoria.wxshare.ThirdPartySdk unless the adapter map renames it. The
                // caller's shareInfo is changed in place.
                ThirdSdkReflect.invoke(shareInfo.getType().toUpperCase(), "share", parameterTypes, args);
                mDialog.dismiss();

            }
        };
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        Class<?>[] parameterTypes = {int.class, int.class, Intent.class};
        Object[] args = {requestCode, resultCode, data};

        // Every configured SDK gets the result, and for YYB_SHARE it is also forwarded to QQ_SHARE
        // but not to WX_SHARE.
        for (int i = 0; i < mShareList.size(); i++) {
            ThirdSdkReflect.invoke(mShareList.get(i), "onActivityResult", parameterTypes, args);

            if (FIELD_YYB_SHARE.equals(mShareList.get(i))) {
                ThirdSdkReflect.invoke(FIELD_QQ_SHARE, "onActivityResult", parameterTypes, args);

            }
        }

    }

}
