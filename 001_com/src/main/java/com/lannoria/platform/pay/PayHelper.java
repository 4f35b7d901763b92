/*
 * Base class for payment flows that holds the context, the pay object and the plugin callback, and
 * builds the prompts shown before a payment. showGameDialog packs the pay type into a JSON
 * description and hands it to a game-supplied ICustomPayUI. showPlatDialog and showTwoPayDialog
 * build ZGDialog instances whose text comes from buildPayTips: it formats the goods description
 * and price, then buildSpanTips adds a tel link and a colored span. Each ZGDialog built here
 * attaches buildOnCancelListener, which reports DIALOG_PAY_CANCEL to the plugin callback.
 * Subclasses supply payAfterUi.
 */
package com.lannoria.platform.pay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.lannoria.common.view.ZGDialog;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.model.init.ZGSDKSwitchInfo;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.platform.model.pay.SMSPayType;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.melrevo.log.ZGLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayHelper {

	protected Context mContext;

	protected ZGPayObject mPayObject;

	protected ICustomPayUI mCustomPayUI;

	/**
	 * When true, buildPayBtn always picks the cy_dialog_button3 label whatever the pay type is.
	 * This class never assigns it.
	 */
	protected boolean isMMCheck;

	/**
	 * Plugin-side callback. onPayCancel calls it without a null check, so it must be set.
	 */
	protected IPluginCallback mCallback;

	/**
	 * Wraps the raw pay info in a new ZGPayObject, while the other constructor keeps a given
	 * ZGPayObject as it is.
	 */
	protected PayHelper(Context context, ZGPayInfo payInfo,
			IPluginCallback desCallback) {
		this.mContext = context;
		this.mPayObject = new ZGPayObject(payInfo);
		this.mCallback = desCallback;
	}

	protected PayHelper(Context context, ZGPayObject payObject,
			IPluginCallback desCallback) {
		this.mContext = context;
		this.mPayObject = payObject;
		this.mCallback = desCallback;
	}

	protected void setCustomPayUI(ICustomPayUI customPayUI) {
		this.mCustomPayUI = customPayUI;
	}

	/**
	 * Passes the pay type's details to the game's custom UI instead of drawing a dialog, so
	 * nothing is shown unless setCustomPayUI was called. Only SDKPayType and SMSPayType are read.
	 * Any other type gives payType 0 and a null order id.
	 */
	protected <T> void showGameDialog(T payType, String name) {
		try {
			// 游戏自有订单支付方式
			String desc = null;
			Spanned descSpanned = null;
			String orderId = null;
			String recommendPay = null;// sdk支付方式中的推荐支付
			int payTypeInt = 0;
			int payBtn = 0;
			JSONObject payDescr = new JSONObject();
			if (payType instanceof SDKPayType) {
				SDKPayType sdkPayType = (SDKPayType)payType;
				payTypeInt = sdkPayType.getPayType();
				orderId = sdkPayType.getPaymentId();
				desc = sdkPayType.getXmsg();
				descSpanned = TextUtils.isEmpty(sdkPayType.getHtmlMsg()) ? null
						: Html.fromHtml(sdkPayType.getHtmlMsg());

				// recommendPay comes only from the SDK type's pay info. optString gives an empty
				// string when that key is missing.
				JSONObject payTypeDetail = sdkPayType.getPayInfo();
				if (payTypeDetail != null) {
					recommendPay = payTypeDetail.optString("recommendPay");
				}
				
				payBtn = sdkPayType.getPayBtn();
				
			} else if (payType instanceof SMSPayType) {
				SMSPayType smsPayType = (SMSPayType)payType;
				payTypeInt = smsPayType.getPayType();
				orderId = smsPayType.getPaymentId();
				desc = smsPayType.getXmsg();
				descSpanned = TextUtils.isEmpty(smsPayType.getHtmlMsg()) ? null
						: Html.fromHtml(smsPayType.getHtmlMsg());

				payBtn = smsPayType.getPayBtn();
			}

			// put always writes payType, while putOpt skips null values, so absent text fields are
			// simply left out. descr1 holds the Spanned object itself, not a string.
			payDescr.put("payType", payTypeInt);
			payDescr.putOpt("payTypeName", name);
			payDescr.putOpt("descr", desc);
			payDescr.putOpt("descr1", descSpanned);
			payDescr.putOpt("recommendPay", recommendPay);
			payDescr.putOpt("payBtn", payBtn);

			if (mCustomPayUI != null) {
				mCustomPayUI.onShow(orderId, payDescr);
			}
		} catch (JSONException e) {
			// A JSON failure is only printed, and onShow is then not called.
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the dialog variant by runtime type. SMS uses tip type 1, and SDK uses type 2 or type
	 * 4 depending on whether a payTip is present. ZGUserInfo uses type 3, with its platform coin
	 * balance passed in place of the SMS text. Any other type shows nothing.
	 */
	protected <T> void showPlatDialog(T payType,
			View.OnClickListener onClickListener, IZGCallback desCallback) {
		if (payType instanceof SMSPayType) {
			String payTip = ((SMSPayType) payType).getMsg();
			if (!TextUtils.isEmpty(payTip))
				payTip = payTip.replaceAll(",", "，");
			buildPayDialog(payType, 1,
					buildPayTips(1, payTip), null,
					onClickListener, buildOnCancelListener(desCallback));
		} else if (payType instanceof SDKPayType) {
			String payTip = ((SDKPayType) payType).getPayTip();

			if (TextUtils.isEmpty(payTip)) {
				buildPayDialog(payType, 2, // 调用sdk接口支付
						buildPayTips(2, null), null, onClickListener,
						buildOnCancelListener(desCallback));
			} else {
				// The dialog is first built with the raw payTip so the layout and button exist.
				// Its content view is then replaced with payTip Base64-decoded and rendered as
				// HTML.
				AlertDialog dialog = buildPayDialog(payType, 4, // sdk请求执行msg支付
																 new SpannableStringBuilder(payTip),
																 null, onClickListener,
																 buildOnCancelListener(desCallback));

				// Expects the built dialog to contain a TextView with id contentPanel. Setting the
				// decoded HTML there replaces the spans set by buildPayDialog.
				TextView tvContent = (TextView) dialog
						.findViewById(R.id.contentPanel);
				tvContent.setText(Html.fromHtml(new String(Base64.decode(
						payTip, Base64.DEFAULT))));
			}
		} else if (payType instanceof ZGUserInfo) {
			buildPayDialog(payType, 3,// 乐币低于最大金额提醒
					buildPayTips(3, formatPrice(((ZGUserInfo) payType)
							.getPlatCoin())), null, onClickListener,
					buildOnCancelListener(desCallback));
		}
	}

	/**
	 * Shows the SDK-style tip (type 2) with two buttons, displayed through showGame rather than
	 * the configured dialog style.
	 */
	protected void showTwoPayDialog(CharSequence positiveTitle,
			View.OnClickListener positiveListener, CharSequence negativeTitle,
			View.OnClickListener negativeListener, IZGCallback desCallback) {
		new ZGDialog.Builder(mContext)
				.setMessage(buildPayTips(2, null))
				.setPositiveButton(positiveTitle, positiveListener)
				.setNegativeButton(negativeTitle, negativeListener)
				.setOnCancelListener(buildOnCancelListener(desCallback))
				.setCancelable(false).setCanceledOnTouchOutside(false).showGame();
	}

	/**
	 * @param payType
	 * @param payTipType
	 *            1：通过msg支付；
	 *            2：通过sdk支付；
	 *            3：通过平台币支付；
	 *            4：sdk请求执行msg支付；
	 * @param msg
	 *            提示信息
	 * @param onClickListener
	 * @return
	 */
	private <T> AlertDialog buildPayDialog(T payType, int payTipType,
			SpannableStringBuilder msg, CharSequence btnText,
			View.OnClickListener onClickListener,
			DialogInterface.OnCancelListener onCancelListener) {
		String positiveButtonTitle = buildPayBtn(payType);

		// The price is enlarged only for SDK tips whose button label equals the cy_dialog_button3
		// string.
		if (payTipType == 2 && positiveButtonTitle.equals(mContext.getString(R.string.cy_dialog_button3))){// 确定—sdk支付时字体显示
			setSDKPayPriceSize(msg);
		}

		// Builds and shows the dialog in one chain, with a single neutral button and the
		// configured style. It returns the dialog so callers can adjust its views.
		return new ZGDialog.Builder(mContext)
				.setMessage(msg)
				.setNeutralButton(positiveButtonTitle,
						onClickListener).setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setOnCancelListener(onCancelListener)
				.showStyle(ZGBaseConfigHelper.getInstance().getBaseInfo().getDialogStyle());
	}

	/**
	 * isMMCheck overrides the per-type value. Otherwise the label comes from the pay type's payBtn
	 * combined with the server switch.
	 */
	private <T> String buildPayBtn(T payType) {
		String result = "";
		if (isMMCheck) {
			result = mContext.getString(R.string.cy_dialog_button3);
		} else {
			int payBtn = 0;
			if (payType instanceof SMSPayType) {
				payBtn = ((SMSPayType) payType).getPayBtn();
			} else if (payType instanceof SDKPayType) {
				payBtn = ((SDKPayType) payType).getPayBtn();
			}
			
			ZGSDKSwitchInfo sdkSwitchInfo = ZGBaseConfigHelper.getInstance().getSDKSwitch();
			// && binds tighter than ||. So payBtn 1, or payBtn 0 with a server switch of 1, gives
			// cy_dialog_button3, and every other case gives cy_dialog_button1. Example: payBtn 0
			// with no switch info gives button1.
			if (payBtn == 0 && sdkSwitchInfo != null && sdkSwitchInfo.getPayBtn() == 1
					|| payBtn == 1) {// 服务器支付方式开关
				result = mContext.getString(R.string.cy_dialog_button3);
			} else if (payBtn == 2) {
				result = mContext.getString(R.string.cy_dialog_button1);
			} else {
				result = mContext.getString(R.string.cy_dialog_button1);
			}
		}
		return result;
	}

	private DialogInterface.OnCancelListener buildOnCancelListener(
			final IZGCallback desCallback) {
		// The caller's callback is told first, with null, and then onPayCancel reports the cancel
		// code to the plugin callback.
		return new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (desCallback != null) {
					desCallback.onFinished(null);
				}

				PayHelper.this.onPayCancel();
			}
		};
	}

	public void onPayCancel() { // 支付弹框点击取消按钮
		// Reports DIALOG_PAY_CANCEL with null data to the plugin callback, and every cancel
		// listener built here also reaches it.
		ZGLog.i("ZGPAY", "PayHelper onPayCancel ");
		mCallback.onFinished(ZGErrorCode.DIALOG_PAY_CANCEL, null);
	}

	/**
	 * Builds the tip text: the optional extra note comes first, then a resource template chosen by
	 * tip type, then spans from buildSpanTips. payTipSpan becomes the text linked as tel:, and
	 * description becomes the colored text.
	 */
	private SpannableStringBuilder buildPayTips(int payTipType, String smsMsg) {
		StringBuilder payDesc = new StringBuilder();
		// getExtra() must not be null. A missing note key simply leaves the note out.
		Object noteObj = mPayObject.getPayInfo().getExtra().get("note");
		String note = "";
		if (noteObj != null) {
			note = noteObj.toString();
		}
		if (!TextUtils.isEmpty(note)) {
			payDesc.append(note);
		}

		String description = mPayObject.getPayInfo().getGoodsdesc();
		// The price goes through Double.valueOf and is then trimmed by formatPrice, so 6.5 shows
		// as "6.5".
		String coinCount = formatPrice(Double.valueOf(mPayObject.getPayInfo().getPrice()).doubleValue());

		String payTipSpan = "";
		String payDescTips = null;
		String phoneNum = ZGBaseConfigHelper.getInstance().getBaseInfo()
				.getCustomerServiceTelephone();
		switch (payTipType) {
		case 1:
			try {
				// Takes the 12 characters that start at the first "400-" in the SMS text. If
				// smsMsg is null, lacks that text or is too short, the exception is swallowed and
				// payTipSpan stays empty, so no link is added.
				payTipSpan = smsMsg.substring(smsMsg.indexOf("400-"),
						smsMsg.indexOf("400-") + 12);
			} catch (Exception e) {
			}
			payDescTips = String
					.format(mContext.getString(R.string.cy_sms_pay_tips),
							description, coinCount, smsMsg);
			break;
		case 2:
			payTipSpan = phoneNum;
			payDescTips = String.format(
					mContext.getString(R.string.cy_sdk_pay_tips), description,
					coinCount, payTipSpan);
			break;
		case 3:
			// Here smsMsg carries the formatted coin balance from showPlatDialog, and the price is
			// shown times 100, so a price of 6 gives "600".
			payTipSpan = phoneNum;
			payDescTips = String
					.format(mContext.getString(R.string.cy_exchange_tips),
							description,
							formatPrice(Double.valueOf(
									mPayObject.getPayInfo().getPrice())
									.doubleValue() * 100),
									payTipSpan, smsMsg);
			break;
		}

		payDesc.append(payDescTips);
		return buildSpanTips(payDesc.toString(), payTipSpan, description);
	}

	@SuppressLint("DefaultLocale")
	private String formatPrice(double price) {
		// Formats to two decimals, then trims trailing zeros and a bare dot. 12.50 gives "12.5";
		// 3.00 goes through "3.0" and "3." to "3". 10.00 stops at "10" because the zero-trimming
		// clause needs a dot.
		String result = String.format("%.2f", price);
		while (result.indexOf(".") > -1 && result.endsWith("0") || //  123.0
				result.endsWith(".")) { //  123.
			result = result.substring(0, result.length() - 1);
		}

		return result;
	}

	private SpannableStringBuilder buildSpanTips(String text,
			String numberText, String orderText) {
		SpannableStringBuilder tips = new SpannableStringBuilder(text);
		// numberText must not be null. Dashes are removed for the tel: URI, so "12-34" links to
		// tel:1234.
		setSpan(tips, text, numberText, new URLSpan("tel:"
				+ numberText.replace("-", "")));

		// The description gets one color for dialog style 0 and another for any other style.
		setSpan(tips, text, orderText, new ForegroundColorSpan(Color.parseColor(ZGBaseConfigHelper.getInstance().getBaseInfo().getDialogStyle() == 0? 
				"#ff5bb60b" : "#ffe59206")));

		return tips;
	}

	private void setSpan(SpannableStringBuilder tips, String text,
			String spanText, Object span) {
		// Only the first occurrence is spanned. An empty or absent spanText leaves the builder
		// unchanged.
		if (!TextUtils.isEmpty(spanText) && text.indexOf(spanText) > -1) {
			tips.setSpan(span, text.indexOf(spanText),
					text.indexOf(spanText) + spanText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** sdk支付 调整金额字体大小 */
	private void setSDKPayPriceSize(SpannableStringBuilder builder) {
		try {
			String message = builder.toString();
			String payPriceStart = mContext.getString(R.string.cy_pay_desc_start);
			String payPriceEnd = mContext.getString(R.string.cy_pay_desc_end);
			// start falls just after the start marker and end just after the end marker, so the
			// span covers the price together with the end marker. Example: a start marker of
			// length 2 at index 10 gives start 12, and an end marker of length 1 at index 14 gives
			// end 15.
			int start = message.indexOf(payPriceStart)
					+ payPriceStart.length();
			int end = message.indexOf(payPriceEnd, start)
					+ payPriceEnd.length();
			// A missing end marker pushes end below start, so nothing is styled. The size 25 is in
			// dip because of the true flag. Any exception is ignored and leaves the text plain.
			if (end > start && start > 0) {
				builder.setSpan(new AbsoluteSizeSpan(25, true), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(
						new ForegroundColorSpan(Color.parseColor(ZGBaseConfigHelper.getInstance().getBaseInfo().getDialogStyle() == 0? 
								"#ff5bb60b" : "#ffe59206")), start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {}
	}

	/**
	 * Subclass hook; nothing in this class calls it.
	 */
	public abstract void payAfterUi();

	public ZGPayInfo getPayInfo() {
		// Delegates to the pay object, so callers see the same ZGPayInfo the tips are built from.
		return mPayObject.getPayInfo();
	}

	public ZGPayObject getPayObject() {
		return mPayObject;
	}
}
