package com.lannoria.zgsdk;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.service.SdkServerRule;
import com.zenrevia.dkfs.wzsdk.WZApplication;
import com.zenrevia.stubs.server.ServerState;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZGSDKActivityTest {
    @Rule
    public SdkServerRule env = new SdkServerRule();

    @Test
    public void loginGivesTheGameTheAuthenticatedUser() throws Exception {
        ServerState.Account account = signIn();
        // The extras are those an outside app passes: work_type picks the action, and ly_user_json
        // carries the user.
        ShadowActivity activity = run(new Intent().putExtra("work_type", "login")
                .putExtra("ly_user_json", account.toJson().toString()).putExtra("appId", "90122")
                .putExtra("appKey", "key-90122").putExtra("CoZgsdkVer", 3));

        // A successful result is 100 and a failure is 101. On a mismatch, the message shows
        // login_data.
        assertEquals(activity.getResultIntent().getStringExtra("login_data"), 100, activity.getResultCode());
        JSONObject user = new JSONObject(activity.getResultIntent().getStringExtra("login_data"));
        assertEquals(account.userId, user.getString("userId"));
        assertEquals(account.token, user.getString("token"));
        // The common params handed back carry a signature.
        assertTrue(activity.getResultIntent().getStringExtra("common_param").contains("zgSign="));
        // The login report carries the caller's appId as its gameId.
        assertEquals("login", env.awaitReport("gameId", "90122", 10000).getString("event"));
    }

    @Test
    @Config(application = AgreedApplication.class)
    public void loginInANewProcessOfTheAgreedAppStartsTheSdkFirst() throws Exception {
        ServerState.Account account = env.server.state().addAccount("outside");
        ShadowActivity activity = run(new Intent().putExtra("work_type", "login")
                .putExtra("ly_user_json", account.toJson().toString()).putExtra("appId", "90125"));

        assertEquals(100, activity.getResultCode());
        assertEquals("dkfs.0", env.awaitReport("gameId", "90125", 10000).getString("channel"));
    }

    /** The app as a phone starts it in a new process, its agreement accepted on an earlier run. */
    public static class AgreedApplication extends WZApplication {
        @Override
        public void onCreate() {
            // commit() writes the flag synchronously before super.onCreate, so the agreement is
            // already stored when the app starts.
            getSharedPreferences("APP_ZG_HAS_AGREE", MODE_PRIVATE).edit().putBoolean("hasAgree", true).commit();
            super.onCreate();
        }
    }

    @Test
    public void loginWithoutOutsideUserIsRefused() throws Exception {
        signIn();
        // No ly_user_json is sent, so there is no outside user even though one is signed in here.
        ShadowActivity activity = run(new Intent().putExtra("work_type", "login").putExtra("appId", "90123"));

        assertEquals(101, activity.getResultCode());
        assertEquals("请在外部登录先", activity.getResultIntent().getStringExtra("login_data"));
        assertEquals(ZGErrorCode.LOGIN_FAILURE, activity.getResultIntent().getSerializableExtra("zen_code"));
    }

    @Test
    public void userUnknownToTheServerFailsAuthentication() throws Exception {
        ServerState.Account account = signIn();
        // The client keeps the user while the server forgets it, so the server must refuse the
        // authentication.
        env.server.state().accounts.remove(account.userId);
        ShadowActivity activity = run(new Intent().putExtra("work_type", "login")
                .putExtra("ly_user_json", account.toJson().toString()).putExtra("appId", "90124"));

        assertEquals(101, activity.getResultCode());
        assertEquals(ZGErrorCode.LOGIN_FAILURE, activity.getResultIntent().getSerializableExtra("zen_code"));
    }

    @Test
    public void payWithoutOrderIsRefused() throws Exception {
        signIn();
        ZGPayInfo payInfo = new ZGPayInfo();
        payInfo.setGoodsname("60钻石");
        payInfo.setPrice("6.00");
        ShadowActivity pay = run(new Intent().putExtra("work_type", "pay").putExtra("ZG_payinfo", payInfo));
        // pay and home_pay both refuse an order-less pay info, but they report it in different
        // extras.
        ShadowActivity homePay = run(new Intent().putExtra("work_type", "home_pay").putExtra("ZG_payinfo", payInfo)
                .putExtra("goodsid", 3));

        assertEquals(101, pay.getResultCode());
        assertEquals(ZGErrorCode.PAY_PARAM_ERROR, pay.getResultIntent().getSerializableExtra("zen_code"));
        assertEquals(101, homePay.getResultCode());
        assertEquals("pay info is empty", homePay.getResultIntent().getStringExtra("pay_data"));
    }

    /** Starts the activity as an outside app would and waits until it has finished with a result. */
    private ShadowActivity run(Intent intent) throws InterruptedException {
        intent.setClass(env.app, ZGSDKActivity.class);
        // Only create() is run, because the activity does its work and finishes from there.
        ZGSDKActivity activity = Robolectric.buildActivity(ZGSDKActivity.class, intent).create().get();
        long end = System.currentTimeMillis() + 10000;
        // The loop waits up to 10 s, running the looper, for the activity to finish itself.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no result in time", activity.isFinishing());
        return shadowOf(activity);
    }

    private ServerState.Account signIn() throws Exception {
        ServerState.Account account = env.server.state().addAccount("outside");
        ZGSDK.getInstance().setUserInfo(new Gson().fromJson(account.toJson().toString(), ZGUserInfo.class));
        return account;
    }
}
