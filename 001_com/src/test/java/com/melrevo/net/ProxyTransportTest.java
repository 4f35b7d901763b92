package com.melrevo.net;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.service.SdkServerRule;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.net.webproxy.url.RequestUrlBuilder;
import com.zenrevia.stubs.server.ProxyEndpoint;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay info requests are marked for the proxy (RequestId.GET_PAY_INFO, onlyHttp false); the proxy
 * node comes from the stand-in's node list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyTransportTest {
    @Rule
    public SdkServerRule env = new SdkServerRule();

    @Before
    public void signIn() throws Exception {
        String account = env.server.state().addAccount("proxy").toJson().toString();
        ZGSDK.getInstance().setUserInfo(new Gson().fromJson(account, ZGUserInfo.class));
    }

    @Test
    public void proxyRequestGoesOverTheSocketAndItsAnswerComesBack() throws Exception {
        connectSocket();

        JSONObject response = payInfo("over-socket");
        assertEquals("over-socket", response.getJSONObject("payInfo").getString("orderId"));
        // Exactly one proxy request, recorded by path, shows the answer came over the socket.
        assertEquals(Collections.singletonList("/v3/pay/common/getOrange"), ProxyEndpoint.requests);
    }

    @Test
    public void anAnswerLongerThanOneReadComesBackWhole() throws Exception {
        connectSocket();
        StringBuilder orderId = new StringBuilder("long-");
        // "long-" plus ten digits at a time until at least 20000 chars: 5 + 10 * 2000 = 20005.
        while (orderId.length() < 20000) {
            orderId.append("0123456789");
        }

        JSONObject response = payInfo(orderId.toString());
        assertEquals(orderId.toString(), response.getJSONObject("payInfo").getString("orderId"));
        assertEquals(Collections.singletonList("/v3/pay/common/getOrange"), ProxyEndpoint.requests);
    }

    @Test
    public void aUrlWithNoQueryOrEmptyValuesIsStillEncoded() {
        // Null params and a URL with no query must not stop encoding.
        assertNotNull(RequestUrlBuilder.buildRequest("http://" + env.server.state().host + "/v3/pay/common/getOrange",
                null, null, null, null));
        // "appId=" has an empty value, and "channel" has no '=' at all.
        assertNotNull(RequestUrlBuilder.buildRequest("http://" + env.server.state().host + "/v3/pay/common/getOrange?appId=&channel",
                null, null, null, null));
    }

    /** While the socket is down a request goes over HTTP and the socket is brought up. */
    private static void connectSocket() throws Exception {
        // This goes over HTTP because the socket is down, and it is what brings the socket up.
        payInfo("first");
        // Waits up to 10 s. A socket that never connects shows up later in the requests
        // assertions.
        long end = System.currentTimeMillis() + 10000;
        while (!SocketClient.getInstance().isConnected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Drops what the first request left, so each test counts only its own proxy requests.
        ProxyEndpoint.requests.clear();
    }

    @Test
    public void socketDownSendsOverHttp() throws Exception {
        // as SocketClient reports it when a request over the socket times out
        NetworkManager.getInstance().setIsSocketAvailable(false);
        // Leftovers from other tests would otherwise break the isEmpty check below.
        ProxyEndpoint.requests.clear();

        JSONObject response = payInfo("over-http");
        assertEquals("over-http", response.getJSONObject("payInfo").getString("orderId"));
        // Nothing reached the proxy, so the answer came over HTTP.
        assertTrue(ProxyEndpoint.requests.isEmpty());
    }

    private static JSONObject payInfo(String orderId) throws Exception {
        ZGPayInfo info = new ZGPayInfo();
        info.setOrderId(orderId);
        info.setPrice("6.00");
        info.setGoodsname("coins");
        final AtomicReference<Object> result = new AtomicReference<>();
        new RequestApi().getPayInfo(info, 1, new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                result.set(response);
            }

            @Override
            public void onError(String error) {
                result.set(error);
            }
        }, null, null);
        Object answer = SdkServerRule.await(result);
        // After onError the answer is the error string, which becomes the assertion message.
        assertTrue(String.valueOf(answer), answer instanceof JSONObject);
        return (JSONObject) answer;
    }
}
