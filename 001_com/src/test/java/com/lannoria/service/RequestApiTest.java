package com.lannoria.service;

import android.app.Application;
import android.util.Base64;

import com.google.gson.Gson;
import com.lannoria.platform.model.ZGUserInfo;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestApiTest {
    @Rule
    public SdkServerRule env = new SdkServerRule();

    @Test
    public void plainRequestIsSignedAndAnsweredFromItsParams() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("payType", 1000);
        // The server answers from the params it received, so payType comes back as sent.
        new RequestApi().initThirdSdk(params, callback(result));

        JSONObject response = (JSONObject) SdkServerRule.await(result);
        assertEquals(1, response.getInt("ret"));
        assertEquals(1000, response.getInt("payType"));
    }

    @Test
    public void userKeyEncryptedRequestUpdatesTheServerAccount() throws Exception {
        // A signed-in user is needed because this request is encrypted with the user's key.
        ServerState.Account account = signIn();
        final AtomicReference<Object> result = new AtomicReference<>();
        // The server must mark both the answer and its own account as adult.
        new RequestApi().updateUserInfo(null, "idVerify", idVerify("11010519491231002X"), "...", callback(result));

        JSONObject response = (JSONObject) SdkServerRule.await(result);
        assertEquals(1, response.getInt("isAdult"));
        assertEquals(1, account.adult);
    }

    @Test
    public void timeKeyEncryptedReportReachesTheServer() throws Exception {
        new RequestApi().mobileCollectReport(-1, null, 0L, 0, "code:3 msg:enc1");

        JSONObject report = env.awaitReport("msg", "code:3 msg:enc1", 10000);
        assertEquals("v3/report/commonX", report.getString("path"));
    }

    @Test
    public void businessErrorReachesOnErrorAsJson() throws Exception {
        ServerState.Account account = signIn();
        final AtomicReference<Object> result = new AtomicReference<>();
        // The server refuses this ID card, and the failure arrives in onError as JSON text.
        new RequestApi().updateUserInfo(null, "idVerify", idVerify("110105194912310021"), "...", callback(result));

        String error = (String) SdkServerRule.await(result);
        JSONObject json = new JSONObject(error);
        assertEquals(1017, json.getInt("ret"));
        assertTrue(json.has("tel"));
        // The refused request leaves the server account's adult value at -1.
        assertEquals(-1, account.adult);
    }

    private ServerState.Account signIn() throws Exception {
        ServerState.Account account = env.server.state().addAccount("tester");
        // The user is built from the server account's JSON, so userId and token match what the
        // server knows.
        ZGSDK.getInstance().setUserInfo(new Gson().fromJson(account.toJson().toString(), ZGUserInfo.class));
        return account;
    }

    private static String idVerify(String idCard) throws Exception {
        String json = new JSONObject().put("realName", "张三").put("idCard", idCard).toString();
        // NO_WRAP keeps the Base64 free of line breaks.
        return Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /** Puts the response (onFinished) or the error text (onError) into result. */
    static IRequestCallback callback(final AtomicReference<Object> result) {
        return new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                // Only the response JSON is kept. The typed data is ignored.
                result.set(response);
            }

            @Override
            public void onError(String error) {
                result.set(error);
            }
        };
    }
}
