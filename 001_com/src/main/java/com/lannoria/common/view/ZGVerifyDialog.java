/*
 * Runs the real-name verification flow. Unless the current user is already marked as verified, it
 * opens a full-screen dialog asking for a name and an 18-character ID number, checks both locally,
 * and sends them through RequestApi.updateUserInfo as Base64-encoded JSON. On success it updates
 * the cached user info and reports an adult or non-adult result to the IVerifyListener. A server
 * error with ret 1017 opens a second dialog showing the server's message, the user id and a phone
 * number that can be copied. The idVerify mode and the optional isPay flag in ext decide whether
 * the dialog may be closed and what the listener is told.
 */
package com.lannoria.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.sdk.IVerifyListener;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.annotation.Keep;
import com.melrevo.utils.AndroidUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ZGVerifyDialog {

    /**
     * 实名认证对话框
     */
    public void showRealNameDialog(final Activity activity,final int idVerify, final IVerifyListener callback) {
        showRealNameDialog(activity, idVerify, null, callback);
    }

    public void showRealNameDialog(final Activity activity, final int idVerify, final JSONObject ext, final IVerifyListener callback) {
        // Users already marked as verified skip the dialog entirely; the listener receives -1 and
        // null data.
        if (ZGSDK.getInstance().getUserInfo() != null && ZGSDK.getInstance().getUserInfo().getmHasRealName() == 1) {
            callback.verifySuccess(-1, null);
        } else {
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            // setContentView comes after show because AlertDialog installs its own content when
            // first shown, which would replace a layout set earlier.
            dialog.show();
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.cy_dialog_real_name_new);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // AlertDialog sets this flag when its default content has no text fields, which keeps
            // the soft keyboard away. Clearing it lets the keyboard open for the two EditTexts.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            final EditText edRealName = (EditText) dialog.findViewById(R.id.et_real_name_new);
            final EditText edRealNameCard = (EditText) dialog.findViewById(R.id.et_real_name_card_new);
            Button tvCommit = (Button) dialog.findViewById(R.id.zgsdk_btn_real_name_commit_new);
            ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_real_name_close_new);

            // Mode 1 shows the close button and mode 2 hides it. Any other mode, including 0,
            // keeps the visibility defined in the layout.
            if (idVerify == 1) {
                ivClose.setVisibility(View.VISIBLE);
            } else if (idVerify == 2) {
                ivClose.setVisibility(View.GONE);
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Modes 0 and 1 let the user skip: the listener gets verifyCancel and the
                    // dialog closes. In mode 2 the dialog closes only when ext carries isPay true;
                    // otherwise a toast is shown and the dialog stays open.
                    if (idVerify == 1 || idVerify == 0) {
                        callback.verifyCancel("跳过认证");
                        dialog.dismiss();
                    } else if (idVerify == 2) {
                        boolean isPay = false;
                        if (ext != null) {
                            isPay = ext.optBoolean("isPay", false);
                        }
                        if (!isPay) {
                            showToast(activity, "未认证不能进入游戏");
                        } else {
                            callback.verifyCancel("取消认证,无法正常支付");
                            dialog.dismiss();
                        }
                    }
                }
            };

            ivClose.setOnClickListener(onClickListener);

            tvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is checked for emptiness before trimming, while the ID is trimmed
                    // before validation. Both values are trimmed before they are sent.
                    if (TextUtils.isEmpty(edRealName.getText().toString())) {
                        showToast(activity, "请输入真实姓名");
                    }else if (!isIdCard(edRealNameCard.getText().toString().trim())) {
                        showToast(activity, "身份证号不符合规范请重新输入");
                    } else {
                        JSONObject userJson = new JSONObject();
                        try {
                            userJson.put("realName", edRealName.getText().toString().trim());
                            userJson.put("idCard", edRealNameCard.getText().toString().trim());
                        } catch (JSONException e) {
                        }
                        // Base64.DEFAULT inserts line breaks into its output; they are stripped
                        // here so the payload goes as a single line.
                        String base = Base64.encodeToString(userJson.toString().getBytes(), Base64.DEFAULT).replaceAll("\r|\n", "");
                        new RequestApi().updateUserInfo(activity, "idVerify", base, "正在实名制...", new IRequestCallback() {

                            @Override
                            public <T> void onFinished(T data, JSONObject obj) {
                                // A non-empty data field from the response is shown as a toast
                                // before the result is reported.
                                if (!TextUtils.isEmpty(obj.optString("data"))) {
                                    showToast(activity, obj.optString("data"));
                                }
                                // optInt returns 0 when isAdult is missing, and that counts as not
                                // adult: 1 reports 19, anything else reports 10. The cached user
                                // info is marked as real-named before the listener runs, so a
                                // later showRealNameDialog call returns at once.
                                int isAdult = obj.optInt("isAdult");
                                ZGSDK.getInstance().getUserInfo().setIsVerified(1);
                                ZGSDK.getInstance().getUserInfo().setmHasRealName(1);
                                ZGSDK.getInstance().getUserInfo().setIsAdult(isAdult);
                                if (isAdult == 1) {
                                    callback.verifySuccess(19, obj);
                                } else {
                                    callback.verifySuccess(10, obj);
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                try {
                                    // The error text is parsed as JSON. If parsing fails, the
                                    // JSONException is swallowed, and codes other than 1017 are
                                    // ignored too; either way the form stays open for another try.
                                    JSONObject jsonObject = new JSONObject(errorMsg);
                                    if (jsonObject.optInt("ret") == 1017) {
                                        boolean isPay = false;
                                        if (ext != null) {
                                            isPay = ext.optBoolean("isPay", false);
                                        }
                                        // The error dialog opens on every 1017 error. Only in a
                                        // payment context is the failure reported and the form
                                        // closed; otherwise the form stays open.
                                        showRealNameErrorMore(activity, idVerify, jsonObject.optString("data"), jsonObject.optString("tel"));
                                        if (isPay) {
                                            callback.verifyFailure(errorMsg);
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void showRealNameErrorMore(final Activity activity, int idVerify, String dialogDes, String telephone) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.cy_dialog_real_name_error_no_more);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TextView dialogDesTv = (TextView) dialog.findViewById(R.id.zgsdk_limit_dialog_desc);
        // The server message replaces the layout's default text only when it is non-empty.
        if (!TextUtils.isEmpty(dialogDes)) {
            dialogDesTv.setText(dialogDes);
        }
        TextView userIdTv = (TextView) dialog.findViewById(R.id.zg_real_name_no_user_id);
        userIdTv.setText(ZGSDK.getInstance().getUserInfo().getUserId());
        final TextView telephoneTv = (TextView) dialog.findViewById(R.id.zg_real_name_no_more_phone_number);
        // With no phone number from the server, the customer service number from the base config
        // is shown instead.
        if (TextUtils.isEmpty(telephone)) {
            telephoneTv.setText(ZGBaseConfigHelper.getInstance().getBaseInfo().getCustomerServiceTelephone());
        } else {
            telephoneTv.setText(telephone);
        }
        telephoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping copies whatever number the view shows to the clipboard under an empty
                // label.
                ClipData clipData = ClipData.newPlainText("", telephoneTv.getText());
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clipData);
                ZGToast.showToast("电话已复制到粘贴板。");
            }
        });
    }

    /**
     * Accepts exactly 17 digits followed by a digit or X/x. It then reads characters 6–9 as the
     * year, 10–11 as the month and 12–13 as the day. A date segment of 19900307 gives 1990, 3 and
     * 7 and passes, while 18991231 fails because the year must be above 1900. The day is checked
     * only against 1 to 31, whatever the month.
     */
    private boolean isIdCard(String idCard) {
        String idCardRegex = "^[0-9]{17}[0-9Xx]$";
        Pattern pattern = Pattern.compile(idCardRegex);
        Matcher matcher = pattern.matcher(idCard);
        boolean isIdCard = matcher.matches();
        if (isIdCard) {
            // Integer.valueOf cannot fail here, because the regex has already guaranteed digits at
            // these positions.
            int yearInt = Integer.valueOf(idCard.substring(6, 10));
            int monthInt = Integer.valueOf(idCard.substring(10, 12));
            int dayInt = Integer.valueOf(idCard.substring(12, 14));
            if (yearInt <= 1900 || monthInt <= 0 || monthInt > 12 || dayInt <= 0 || dayInt > 31) {
                isIdCard = false;
            } else {
                isIdCard = true;
            }
        }
        return isIdCard;
    }

    /**
     * Shows a short toast on the main thread; a null context or empty text is ignored. Unlike
     * ZGToast, each call creates a new Toast.
     */
    private void showToast(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }

        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
