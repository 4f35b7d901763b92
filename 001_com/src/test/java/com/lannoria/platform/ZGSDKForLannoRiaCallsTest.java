package com.lannoria.platform;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.service.SdkServerRule;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGSDK;
import com.zenrevia.stubs.server.ServerState;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZGSDKForLannoRiaCallsTest {
    /**
     * Gives each test the server, the app and report waiting. awaitReport finds a report by one
     * field's value within a timeout in ms.
     */
    @Rule
    public SdkServerRule env = new SdkServerRule();

    @Test
    public void behaviourReportIsAnswered() throws Exception {
        Result result = new Result();
        // true is sent as isPlat "1".
        ZGSDKForLannoRia.reportBehavior(true, "enter-level-3", result);

        assertEquals(1, new JSONObject(result.await()).getInt("ret"));
        assertEquals("1", env.awaitReport("data", "enter-level-3", 5000).getString("isPlat"));
    }

    @Test
    public void payAndSubGameReportsReachTheServer() throws Exception {
        signIn();
        // These reports need a signed-in user. The numeric price arrives as the string "600".
        ZGSDKForLannoRia.gameReportPay("{\"orderId\":\"game-order-7\",\"price\":600}");
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", 90117);
        // The int gameId 90117 is matched as the string "90117".
        ZGSDKForLannoRia.subGameLoginReport(map, "login", "7");

        assertEquals("600", env.awaitReport("orderId", "game-order-7", 10000).getString("price"));
        assertEquals("login", env.awaitReport("gameId", "90117", 10000).getString("event"));
    }

    @Test
    public void iconIsUploadedForTheSignedInUser() throws Exception {
        ServerState.Account account = signIn();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Result result = new Result();
        // A null code after await means onError never ran.
        ZGSDKForLannoRia.updateUserIcon(null, "head.png", png, "上传中", result);

        result.await();
        assertEquals(null, result.code);
        // The server must hold exactly the bytes given.
        assertArrayEquals(png, account.icon);
    }

    @Test
    public void iconUploadWithoutUserFails() throws Exception {
        Result result = new Result();
        // With no signIn there is no user, so the upload ends in onError with ERROR.
        ZGSDKForLannoRia.updateUserIcon(null, "head.png", new byte[]{1}, "上传中", result);

        result.await();
        assertEquals(ZGErrorCode.ERROR, result.code);
    }

    @Test
    public void miniAppInfoIsTheDataOfTheAnswer() throws Exception {
        // gameId from the app extra info is sent, and the server answers "gh_mini" plus the
        // gameId.
        ZGSDKForLannoRia.addAppExtInfo("gameId", 90118);
        Result result = new Result();
        ZGSDKForLannoRia.getMiniAppInfo(url("v3/api/miniapp/getJumpInfo"), result);

        assertEquals("gh_mini90118", new JSONObject(result.await()).getString("userName"));
    }

    @Test
    public void miniAppInfoRefusedGivesTheServerMessage() throws Exception {
        // Without gameId the server refuses, and its message arrives as the error text.
        ZGSDKForLannoRia.getAppExtInfo().remove("gameId");
        Result result = new Result();
        ZGSDKForLannoRia.getMiniAppInfo(url("v3/api/miniapp/getJumpInfo"), result);

        assertEquals("gameId missing", result.await());
        assertEquals(ZGErrorCode.ERROR, result.code);
    }

    @Test
    public void rewardIsFetchedOnceAndCounted() throws Exception {
        signIn();
        String reward = "{\"rewardId\":\"day-1\",\"amount\":5}";
        Result first = new Result();
        ZGSDKForLannoRia.fetchRewardInfo(url("v3/uroute/reward/fetch"), reward, first);
        assertEquals(5, new JSONObject(first.await()).getInt("total"));

        Result again = new Result();
        ZGSDKForLannoRia.fetchRewardInfo(url("v3/uroute/reward/fetch"), reward, again);
        // A second fetch of the same rewardId is refused, and the callback gets ret code 1006 as
        // its text.
        assertEquals("1006", again.await());

        Result info = new Result();
        ZGSDKForLannoRia.getRewardInfo(url("v3/uroute/reward/getInfo"), info);
        // Fetched amounts are kept per rewardId: 5 for "day-1".
        assertEquals(5, new JSONObject(info.await()).getJSONObject("fetched").getInt("day-1"));
    }

    @Test
    public void rewardInfoWithoutUserGivesTheRetCode() throws Exception {
        Result result = new Result();
        ZGSDKForLannoRia.getRewardInfo(url("v3/uroute/reward/getInfo"), result);

        // With no user, the ret code 1005 arrives through onError with ERROR.
        assertEquals("1005", result.await());
        assertEquals(ZGErrorCode.ERROR, result.code);
    }

    @Test
    public void thirdPluginInitGetsItsConfig() throws Exception {
        ZGSDKForLannoRia.addAppExtInfo("gameId", 90119);
        Result result = new Result();
        // A path relative to the host, unlike the full URLs the other calls take.
        ZGSDKForLannoRia.initThirdPlugin("v3/api/plugin/init", "WX_LOGIN", result);

        assertEquals("wx_login_90119", new JSONObject(result.await()).getJSONObject("data").getString("appId"));
    }

    @Test
    public void thirdPluginInitOfflineIsRefused() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) env.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, and the call reports NETWORK_ERROR with the
        // message below.
        shadowOf(cm).setActiveNetworkInfo(null);
        Result result = new Result();
        ZGSDKForLannoRia.initThirdPlugin("v3/api/plugin/init", "WX_LOGIN", result);

        assertEquals(ZGErrorCode.NETWORK_ERROR, result.code);
        assertEquals("网络未连接！", result.data.get());
    }

    private String url(String path) {
        return "http://" + ZGSDKForLannoRia.getHost() + "/" + path;
    }

    private ServerState.Account signIn() throws Exception {
        ServerState.Account account = env.server.state().addAccount("player");
        // Copies the server account into the SDK through its JSON form, so both sides hold the
        // same user.
        ZGSDK.getInstance().setUserInfo(new Gson().fromJson(account.toJson().toString(), ZGUserInfo.class));
        return account;
    }

    private static class Result implements IZGCallback {
        /**
         * Callbacks arrive on other threads, so the answer is atomic and the code volatile.
         */
        final AtomicReference<String> data = new AtomicReference<>();
        volatile ZGErrorCode code;

        String await() throws InterruptedException {
            return SdkServerRule.await(data);
        }

        @Override
        public void onFinished(String s) {
            // String.valueOf turns a null answer into "null", so the stored value is never null.
            data.set(String.valueOf(s));
        }

        @Override
        public void onError(ZGErrorCode zgErrorCode, String errInfo) {
            // code is written before data, so once await sees data the code is visible too.
            code = zgErrorCode;
            data.set(String.valueOf(errInfo));
        }
    }
}
