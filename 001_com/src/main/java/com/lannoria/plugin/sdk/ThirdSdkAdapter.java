/*
 * Serves as the base class that each third-party SDK integration extends. It implements the plugin
 * and activity-lifecycle contracts with empty or default bodies and supplies shared helpers. The
 * two-argument init decides how initialization runs: offline from bundled asset properties,
 * locally, or after a server request whose JSON response is passed to the three-argument init that
 * a subclass overrides. loginAuth sends login parameters to the server and stores the returned
 * user on the SDK before notifying callbacks. Subclasses steer the shared code by setting
 * protected fields such as mType, mInitOnline, mPayOnline and mHandler.
 */
package com.lannoria.plugin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;

import com.lannoria.common.view.ZGToast;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.IActivity;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPlayerInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.utils.AndroidUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ThirdSdkAdapter implements IPlugin, IActivity {
	private static final String PORTRAIT = "portrait";
	private static final String LANDSCAPE = "landscape";

	/**
	 * By default, init skips the server request unless a subclass sets mInitOnline, and offline
	 * config is loaded only when a subclass clears mPayOnline.
	 */
	protected boolean mInitOnline = false;
	protected boolean mPayOnline = true;

	protected String mSdkName;
	protected CarrierType mCarrier;
	protected int mType;
	protected int mPaymentIdLength;
	protected String mTipsType;

	protected Handler mHandler;
	/**
	 * Filled by readOfflineFile from the key=value lines of an asset file; a new map is created
	 * once the asset opens.
	 */
	protected HashMap<String, String> mOfflineConfig;
	protected String screenOrientation;

	protected int mUmengSource;

	public static final int ON_SDK_INIT = 1;
	public static final int ON_ACTIVITY_RESUME = 2;
	public static final int ON_SDK_LOGIN = 3;
	/**
	 * Flags passed to showToast; a toast is shown only when the flag value exactly equals
	 * FLAG_SDK_SHOW_TOAST.
	 */
	public static final int FLAG_SDK_SHOW_TOAST = 1 << 0;
	public static final int FLAG_SDK_ATTACH_TEXT = 1 << 1;
	
	public static final int ANDROID_SDK_VERSION = 99;

	public ThirdSdkAdapter(String sdkName) {
		mSdkName = sdkName;
	}

	public int getType() {
		return mType;
	}

	public boolean isPayOnline() {
		return mPayOnline;
	}

	public CarrierType getCarrier() {
		return mCarrier;
	}
	
	public int getMaxSDKVersion() {
		return ANDROID_SDK_VERSION;
	}

	public int getPaymentIdLength() {
		return mPaymentIdLength;
	}
	
	/**
	 * Matching ignores case, so "umgame" also returns mUmengSource; every other name gives 0.
	 */
	public int getAnalyType(String analySdkName) {
		if (analySdkName.equalsIgnoreCase("UMGAME")) {
			return mUmengSource;
		}

		// or others
		return 0;
	}

	public String getTipsType() {
		return this.mTipsType;
	}

	public boolean isLandspace() {
		// String.valueOf turns a missing key into the string "null". Only the exact value
		// "portrait" yields false, while "landscape", "null" or anything else yields true.
		String appOrientation = String.valueOf(ZGSDKForLannoRia.getAppExtInfo().get("orientation"));
		if (TextUtils.isEmpty(appOrientation)) {
			return true;
		} else if (PORTRAIT.equals(appOrientation)) {
			return false;
		} else if (LANDSCAPE.equals(appOrientation)) {
			return true;
		} else {
			return true;
		}
	}

	public void init(final Context context, final IPluginCallback callback) {
		// Offline config is read before the branch below, so it is already in mOfflineConfig when
		// initOffline or the subclass init runs.
		if (ZGBaseConfigHelper.getInstance().getBaseInfo().isOffline() && !mPayOnline)
			buildOfflineInfo(context);

		// Offline mode without a network connection goes to initOffline; offline mode with a
		// connection falls through to the other two branches.
		if (ZGBaseConfigHelper.getInstance().getBaseInfo().isOffline()
				&& !AndroidUtils.isConnected(context)) {
			initOffline(context, callback);
		}
		// 不需要联网Init
		else if (!mInitOnline) {
			init(context, callback, null);
		}
		// 联网初始化
		else {
			Map<String, Object> params = new HashMap<String, Object>();
			// The server request carries the subclass's pay type plus whatever appendInitParameter
			// adds, and its JSON response becomes sdkInitInfo for the three-argument init.
			params.put("payType", mType);
			appendInitParameter(params);

			new RequestApi().initThirdSdk(params, new IRequestCallback() {
						@Override
						public <T> void onFinished(T t, JSONObject response) {
							ThirdSdkAdapter.this.init(context, callback, response);
						}

						@Override
						public void onError(String e) {
							// A failed request ends initialization with NETWORK_ERROR and the
							// error text; the subclass init is never called.
							callback.onFinished(ZGErrorCode.NETWORK_ERROR, e);
						}
					});
		}
	}

	@Override
	public void init(Context context, IPluginCallback callback,
			JSONObject sdkInitInfo) {
		// sub class 覆盖
	}

	protected void loginAuth(final Context context,
			final IPluginCallback callback, String type,
			Map<String, Object> params) {
		loginAuth(context, callback, type, params, null);
	}

	protected void loginAuth(final Context context,
			final IPluginCallback callback, String type,
			Map<String, Object> params,
			final PlatformCallback platformCallback) {
		new RequestApi().loginThirdSdk(type, params, new IRequestCallback() {
					@Override
					public <T> void onFinished(T t, JSONObject response) {
						// The result object is cast to ZGUserInfo and stored before callback runs,
						// so the callback can already read the user from ZGSDK; platformCallback
						// runs last.
						ZGSDK.getInstance().setUserInfo((ZGUserInfo) t);
						callback.onFinished(ZGErrorCode.SUCCEED,
								response.toString());
						if (platformCallback != null)
							platformCallback.onFinished(response);
					}

					@Override
					public void onError(String error) {
						if (callback != null)
							callback.onFinished(ZGErrorCode.LOGIN_FAILURE,
									error);
						if (platformCallback != null) {
							platformCallback.onError(error);
						}
					}
				});
	}

	@Override
	public void login(Context context, IPluginCallback callback,
			JSONObject sdkLoginInfo) {
		// sub class实现
	}

	public interface PlatformCallback {
		void onFinished(JSONObject response);

		void onError(String e);
	}

	@Override
	public void logout(Context context, IPluginCallback callback) {
		// sub class实现
	}

	@Override
	public void switchAccount(Context context, IPluginCallback callback) {
		// sub class实现
	}

	// 统计玩家信息
	public void submitPlayerInfo(ZGPlayerInfo playerInfo,
			IPluginCallback callback) {
		callback.onFinished(ZGErrorCode.SUCCEED, null);
	}

	public void appendInitParameter(Map<String, Object> params) {

	}

	public void appendQueryParameter(Map<String, Object> params) {
		
	}
	
	// 初始化离线文件
	public void initOffline(final Context context, final IPluginCallback callback) {

	}

	// 初始化渠道对应支持的支付方式
	public String[] getChannelSupportPayType() {
		return null;
	}

	public String getChannelOwnPayType() {
		return null;
	}

	// 离线模式下准备数据
	protected void buildOfflineInfo(Context context) {
		// Builds the asset name from the SDK name with underscores removed and lowercased: for
		// example, "MM_SMS" gives "build_mmsms.properties".
		String fileName = String.format("build_%s.properties", mSdkName
				.replace("_", "").toLowerCase(Locale.getDefault()));

		if (readOfflineFile(context, fileName))
			return;

		// 某些类型需要对应多个'mSdkName'
		String sdkTypeName = ZGBaseConfigHelper.getInstance().getSDKNameAdapter()
				.get(mSdkName);
		if (!TextUtils.isEmpty(sdkTypeName)) {
			fileName = String.format("build_%s.properties", sdkTypeName
					.replace("_", "").toLowerCase(Locale.getDefault()));

			if (readOfflineFile(context, fileName))
				return;
		}
	}

	private boolean readOfflineFile(Context context, String fileName) {
		boolean isFileOK = false;
		try {
			// 打开文件
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = assetManager.open(fileName);

			BufferedReader bf = new BufferedReader(new InputStreamReader(
					inputStream));
			String line;
			mOfflineConfig = new HashMap<String, String>();

			// 直接读取字符串
			while ((line = bf.readLine()) != null) {
				// Blank lines and lines starting with # are skipped, and a line without '=' yields
				// a single element and is ignored.
				if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
					// Only the text between the first and second '=' is kept, so "k=a=b" stores k
					// -> a; "k=" splits to one element because the trailing empty string is
					// dropped, so it is not stored.
					String[] temp = line.split("=");
					if (temp.length > 1) {
						mOfflineConfig.put(temp[0].trim(), temp[1].trim());
					}
				}
			}

			bf.close();
			inputStream.close();

			isFileOK = true;
		} catch (Exception e) {
			// Any I/O failure, including a missing asset, returns false, so buildOfflineInfo can
			// try the next name.
			e.printStackTrace();
		}

		return isFileOK;
	}

	protected void showToast(Context context, int flag, final String tips) {
		showToast(context, flag, tips, false);
	}
	
	protected void showToast(final Context context, int flag, final String tips, final boolean custom) {
		// As a worked case, FLAG_SDK_SHOW_TOAST | FLAG_SDK_ATTACH_TEXT is 3, which does not equal
		// 1, so no toast appears.
		boolean show = flag == FLAG_SDK_SHOW_TOAST;
		if (show && !TextUtils.isEmpty(tips)) {
			// new Handler() binds to the calling thread's Looper, so the caller's thread must have
			// one; the toast appears 500 ms later, and custom selects showCustomSystemToast.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (custom)
						ZGToast.showCustomSystemToast(context, tips);
					else
						ZGToast.showCustomToast(context, tips);
				}
			}, 500);
		}
	}

	@Override
	public boolean exit(Context context, boolean showUi) {
		return false;
	}

	@Override
	public void pay(Context context, IPluginCallback callback,
			JSONObject sdkPayInfo, String paymentId, ZGPayObject payInfo) {
		// sub class实现
	}

	@Override
	public void onStart(Activity act) {

	}

	public void onResume(Activity act) {
		if (mHandler != null) {
			// Forwards the resume to a subclass handler as an ON_ACTIVITY_RESUME message that
			// carries the activity; without a handler nothing happens.
			mHandler.sendMessage(mHandler.obtainMessage(ON_ACTIVITY_RESUME,
					act));
		}
	}

	@Override
	public void onRestart(Activity act) {

	}

	@Override
	public void onPause(Activity act) {

	}

	@Override
	public void onStop(Activity act) {
		ZGToast.dismiss(act);
	}

	@Override
	public void onDestroy(Activity act) {

	}

	@Override
	public void onNewIntent(Activity act, Intent intent) {

	}

	@Override
	public void onWindowFocusChanged(Activity act, boolean hasWindowFocus) {
	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	public void onKillProcess(Activity act) {
	}

	@Override
	public void bind(Context context, IPluginCallback callback,
			JSONObject sdkBindInfo) {
		
	}

	@Override
	public int checkBindState(Context context, IPluginCallback callback,
			JSONObject sdkBindInfo) {
		return 0;
	}
	
	public String getSdkLocalVersion(){
		return "0";
	}
	
	public void mmPayReport(Context context, String paytype, String amount){
		  Class<?>[] parameterTypes = {Context.class, String.class, String.class};
	      Object[] objParameters = new Object[3];
	      objParameters[0] = context;
	      objParameters[1] = paytype;
	      objParameters[2] = amount;
	      // The report always goes to the "MM_SMS" target, whatever mSdkName this adapter holds.
	      ThirdSdkReflect.invoke1("MM_SMS", "OnPayEvent", parameterTypes, objParameters);
	}
	
	public String getSupportAccountSwitch() {
		return "1";
	}
	
	public int isSupportVerify() {
		return 0;
	}
	
	public void verifyAccount(int statue, JSONObject ext, IVerifyListener verifyListener) {
		
	}

	public void verifiedAction(Context context, int statue, JSONObject ext, VerifyResultListener verifyResultListener) {
	}
	
	public String realNameVersion() {
		return "0";
	}

}
