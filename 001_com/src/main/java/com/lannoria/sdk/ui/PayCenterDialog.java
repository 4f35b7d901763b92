/*
 * Builds and runs the payment center dialog. showPayCenter lays out the product, price, support
 * contacts and pay items, choosing a list or grid layout and possibly forcing portrait according
 * to the display mode. Tapping an item calls payByItem, which dispatches by pay method to an SDK
 * helper, an SMS flow through a reflective plugin, or a web pay dialog, each reporting to a
 * per-tap callback. Failed attempts are remembered in lastErrorCode and lastErrorMessage. Closing
 * or cancelling the dialog reports that last error, or PAY_CANCEL if none, and restores landscape
 * when it was forced away.
 */
package com.lannoria.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.common.view.ZGToast;
import com.lannoria.common.view.ZGVerifyDialog;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.platform.model.pay.SMSPayInfo;
import com.lannoria.platform.model.pay.SMSPayType;
import com.lannoria.platform.pay.SDKPayHelper;
import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.plugin.sdk.AntiAddictionReflector;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.IVerifyListener;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.sdk.PayWebDialog;
import com.lannoria.sdk.PhoneNumberChecker;
import com.lannoria.sdk.R;
import com.lannoria.sdk.ResultCallback;
import com.lannoria.sdk.LannoRiaErrorCode;
import com.lannoria.sdk.common.LannoRiaConfig;
import com.lannoria.sdk.pay.PayItem;
import com.lannoria.sdk.pay.PayItemAdapter;
import com.lannoria.sdk.pay.PayOptions;
import com.lannoria.sdk.web.ZenRequestId;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.service.RequestUtils;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCenterDialog {
	
	/**
	 * Set by a failed item attempt and read when the dialog closes; these fields are not reset in
	 * showPayCenter, so they persist across calls on the same instance.
	 */
	private ZGErrorCode lastErrorCode;
  	private String lastErrorMessage;
	/**
	 * The requested orientation, captured at the start of each showPayCenter before any switch to
	 * portrait.
	 */
	private int originalOrientation;
	private LannoRiaConfig config = PhoneNumberChecker.getInstance().getConfig();
	/**
	 * Used when config is null; otherwise replaced by the configured service telephone.
	 */
	private String serviceTelephone = "4000000000";
	private Object closeLabel = "Close payment center";
	
	public void showPayCenter(final Activity activity, final IPluginCallback callback, 
			ZGPayInfo payInfo, PayOptions payOptions, final ZGPayObject payObject) {
		// The layout is set after show(), replacing the builder's default content on a dialog
		// already on screen.
		final AlertDialog dialog = new AlertDialog.Builder(activity).show();
		int orientation = activity.getResources().getConfiguration().orientation;
		originalOrientation = activity.getRequestedOrientation();
		
		// Mode 1 is the full-screen portrait list, mode 2 the grid layout, and any other value
		// follows the current orientation. The flag is true only when mode 1 meets a landscape
		// screen, for example mode 1 with landscape gives true and mode 1 with portrait gives
		// false; every close path checks it before restoring.
		final boolean isLandscapeToPortrait = payOptions.getDisplayMode() == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (payOptions.getDisplayMode() == 1) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setPortrait(activity);
			}
			dialog.setContentView(R.layout.cy_dialog_pay_center_portrait);
	        Window win = dialog.getWindow();
			WindowManager.LayoutParams params = win.getAttributes();
			// The portrait layout fills the screen, and the decor view's padding is removed.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			win.setAttributes(params);
			win.getDecorView().setPadding(0, 0, 0, 0);
		} else if (payOptions.getDisplayMode() == 2) {
			dialog.setContentView(R.layout.cy_dialog_pay_center);
		} else {
			// intelligence mode
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				dialog.setContentView(R.layout.cy_dialog_pay_center);
			} else {
				dialog.setContentView(R.layout.cy_dialog_pay_center_portrait);
		        Window win = dialog.getWindow();
				WindowManager.LayoutParams params = win.getAttributes();
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				win.setAttributes(params);
				win.getDecorView().setPadding(0, 0, 0, 0);
			}
		}
		
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF868686"));
		
		if (config != null) {
			serviceTelephone = config.getCustomerServiceTelephone();
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(serviceTelephone);
		// Dashes are dropped from the dial link only: "010-1234-5678" is displayed as is but links
		// to tel:01012345678.
		ssb.setSpan(new URLSpan("tel:" + serviceTelephone.replace("-", "")), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(span, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		TextView tvTel = (TextView) dialog.findViewById(R.id.tvServiceTel);
		tvTel.setMovementMethod(LinkMovementMethod.getInstance());
		tvTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvTel.setText(ssb);
		
		if (config != null) {
			final String qq = config.getCustomerServiceQQ();
			ssb = new SpannableStringBuilder(qq);
			ssb.setSpan(span, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			TextView tvQQ = (TextView) dialog.findViewById(R.id.tvServiceQQ);
			tvQQ.setMovementMethod(LinkMovementMethod.getInstance());
			tvQQ.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvQQ.setText(ssb);
			// A tap copies the contact to the clipboard, calls AndroidUtils.gotoQQ and shows a
			// confirming toast.
			tvQQ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AndroidUtils.setPrimaryClip(activity, qq);
					AndroidUtils.gotoQQ(activity);
					showToast(activity, "客服QQ已为您复制在剪贴板上");
				}
			});
		} else {
			((TextView)dialog.findViewById(R.id.tvServiceQQ)).setVisibility(View.INVISIBLE);
		}
		
		((TextView)dialog.findViewById(R.id.tvProductName)).setText(payInfo.getGoodsname());
		((TextView)dialog.findViewById(R.id.tvPrice)).setText("¥"+payInfo.getPrice());
		if (payOptions.getList() != null) {
			final PayItemAdapter adapter = new PayItemAdapter(activity, payOptions.getList());
			AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each tap builds its own callback around the tapped item, sharing the dialog
					// and the error fields.
					PayItem item = adapter.getItemAt(position);
					payByItem(activity, new IPluginCallback() {
						@Override
						public void onFinished(ZGErrorCode code, String msg) {
							// SUCCEED closes the center and forwards. H5_PAY_USE_TIME closes it if
							// still showing, then falls through to forward like
							// H5_PAY_DIALOG_DISMISS, which forwards without closing. Every other
							// code is only recorded, leaving the dialog open for another choice.
							switch (code) {
							case SUCCEED:
								dialog.dismiss();
								if (isLandscapeToPortrait) {
									restoreOrientation(activity);
								}
								callback.onFinished(code, msg);
								break;
							case H5_PAY_USE_TIME:
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								if (isLandscapeToPortrait) {
									restoreOrientation(activity);
								}
							case H5_PAY_DIALOG_DISMISS:
								callback.onFinished(code, msg);
								break;
							default:
								lastErrorCode = code;
								lastErrorMessage = msg;
								break;
							}
						}
					}, payObject, item);
				}
			};
			// The adapter and click handler go to whichever view the chosen layout holds, matching
			// the layout branches above.
			if (payOptions.getDisplayMode() == 1) {
				ListView lvPayItems = (ListView) dialog.findViewById(R.id.lvPayContent);
				lvPayItems.setAdapter(adapter);
				lvPayItems.setOnItemClickListener(click);
			} else if (payOptions.getDisplayMode() == 2) {
				GridView gvPayItems = (GridView) dialog.findViewById(R.id.gvPayContent);
				gvPayItems.setAdapter(adapter);
				gvPayItems.setOnItemClickListener(click);
			} else {
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					GridView gvPayItems = (GridView) dialog.findViewById(R.id.gvPayContent);
					gvPayItems.setAdapter(adapter);
					gvPayItems.setOnItemClickListener(click);
				} else {
					ListView lvPayItems = (ListView) dialog.findViewById(R.id.lvPayContent);
					lvPayItems.setAdapter(adapter);
					lvPayItems.setOnItemClickListener(click);
				}
			}
			adapter.notifyDataSetChanged();
		}
		
		ImageView ivFinish = (ImageView) dialog.findViewById(R.id.ivFinish);
		ivFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isLandscapeToPortrait) {
					restoreOrientation(activity);
				}
				// Example: if an attempt failed and the user then closes, that code and message
				// are reported; with no failure, PAY_CANCEL and a null message are reported.
				callback.onFinished(lastErrorCode == null ? ZGErrorCode.PAY_CANCEL : lastErrorCode, lastErrorMessage);
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// This dialog parameter shadows the outer one; the listener covers cancellations
				// that bypass ivFinish.
				dialog.dismiss();
				if (isLandscapeToPortrait) {
					restoreOrientation(activity);
				}
				callback.onFinished(lastErrorCode == null ? ZGErrorCode.PAY_CANCEL : lastErrorCode, lastErrorMessage);
			}
		});
	}
	
	private void payByItem(final Context context, final IPluginCallback callback, ZGPayObject payObject, PayItem item) {
		// A null item only shows a toast and reports nothing to the callback.
		if (item == null) {
			showToast(context, "支付信息无效");
		} else {
			final ZGPayInfo payInfo = payObject.getPayInfo();
			String type = item.getPayMethod();
			final int payType = item.getPayType();
			// Each tap builds a new ZGPayObject from the pay info, tagged with the pay form
			// payCenter.
			final ZGPayObject payCopy = new ZGPayObject(payInfo);
			payCopy.setPayForm("payCenter");
			// Pay methods other than sdk, sms and web fall to default and do nothing.
			switch (type) {
			case "sdk":
				// The SDK path marks afterFirstPay and wraps the callback, forwarding code and
				// message unchanged.
				payCopy.setAfterFirstPay(true);
				SDKPayType sdkPayType = new SDKPayType();
				sdkPayType.setPayType(payType);
				SDKPayHelper sdkPayHelper = new SDKPayHelper(context, payCopy, new IPluginCallback() {
					@Override
					public void onFinished(ZGErrorCode code, String msg) {
						callback.onFinished(code, msg);
					}
				}, sdkPayType);
				sdkPayHelper.pay();
				break;
			case "sms":
				RequestApi api = new RequestApi();
				// Fetches the SMS details first. Only an SMSPayInfo result continues, wrapped as a
				// one-item list in an SMSPayType together with its payment id and the item's pay
				// type.
				api.getSMSPayInfo(payInfo, payType, new IRequestCallback() {
					@Override
					public <T> void onFinished(T data, JSONObject originalJson) {
						if (data instanceof SMSPayInfo) {
							SMSPayInfo smsPayInfo = (SMSPayInfo) data;
							List<SMSPayInfo> l = new ArrayList<SMSPayInfo>(1);
							l.add(smsPayInfo);
							SMSPayType smsPayType = new SMSPayType();
							smsPayType.setPayType(payType);
							smsPayType.setPayInfos(l);
							smsPayType.setPaymentId(smsPayInfo.getPaymentId());
							// The types and arguments are given in the same order, so the
							// dispatcher's reflective lookup sees the parameter list Context,
							// ZGPayObject, IPluginCallback, SMSPayType for payAfterUi.
							Class<?>[] classes = new Class<?>[]{Context.class, ZGPayObject.class, IPluginCallback.class, SMSPayType.class};
							Object[] objects = new Object[]{context, payCopy, callback, smsPayType};
							new ThirdSdkDispatcher("ZGSMS").invoke("payAfterUi", classes, objects);
						}
					}

					@Override
					public void onError(String responseString) {
						try {
							JSONObject json = new JSONObject(responseString);
							// Only ret 5001 is acted on. Its msg and optional data.btn go to the
							// pay-limit dialog, with a plain toast when that call returns false.
							// Other codes and unparseable bodies end here without calling the
							// callback.
							int ret = json.optInt("ret", 0);
							if (ret == 5001) {
								String msg = json.optString("msg", "");
								String btn = json.optJSONObject("data") == null ? "" : json.optJSONObject("data").optString("btn", "");
								if (!AntiAddictionReflector.invokePayLimitedDialog(context, msg, btn)) {
									ZGToast.showToast(msg);
								}
							}
						} catch (JSONException e) {
						}
					}
				}, context, "加载中，请稍候……");
				break;
			case "web":
				Map<String, Object> p = new HashMap<String, Object>();
				// selectPayType carries the tapped item's type into the web pay URL alongside the
				// pay info.
				p.put("selectPayType", payType);
				String url = RequestUtils.appendPayInfoToUrl(ZenRequestId.GOTO_WEB_PAY.getUrl(), p, payInfo);
				ZGLog.e("paylog", "url: " + url);
                PayWebDialog webDialog = new PayWebDialog(context, url, payInfo, callback);
                webDialog.show();
				break;
			default:
				break;
			}
		}
	}
	
	private void setPortrait(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Restores sensor landscape if that was the original request, otherwise fixed landscape; the
	 * shown code calls it only when isLandscapeToPortrait is true.
	 */
	private void restoreOrientation(Activity activity) {
		if (originalOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * Maps the verify dialog's outcomes onto ResultCallback: success becomes onSuccess(null) with
	 * age and data dropped, cancel passes the reason through, and failure becomes onResult with
	 * NO_SUPPORT.
	 */
	public void showRealNameVerify(Activity activity, final ResultCallback listener) {
		ZGVerifyDialog verify = new ZGVerifyDialog();
		verify.showRealNameDialog(activity, config.getIdVerify(), new IVerifyListener() {
			@Override
			public void verifySuccess(int age, JSONObject data) {
				listener.onSuccess(null);
			}
			
			@Override
			public void verifyCancel(String reason) {
				listener.onCancel(reason);
			}
			
			@Override
			public void verifyFailure(String reason) {
				listener.onResult(LannoRiaErrorCode.NO_SUPPORT, reason);
			}
		});
	}
	
	private void showToast(final Context context, final String text) {
    	// A null context or empty text shows nothing; the toast is posted to the main thread so it
    	// can be called from any thread.
    	if (context != null && !TextUtils.isEmpty(text)) {
        	AndroidUtils.runOnMainThread(new Runnable() {
    			@Override
    			public void run() {
    				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    			}
    		});
    	}
    }
}
