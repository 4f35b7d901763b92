package com.melrevo.net;

import android.app.Application;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.service.RequestApi;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.SdkServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FailoverTest {
    @Rule
    public SdkServerRule env = new SdkServerRule();

    /**
     * This machine's own name reaches the stand-in's port, but the stand-in hosts only the
     * settings' host name, so a request there gets no service (503); the request moves on to the
     * next domain of the list, and the base info follows it.
     */
    @Test
    public void whitelistedRequestMovesToTheNextDomain() throws Exception {
        String machine = InetAddress.getLocalHost().getHostName();
        String host = ZGBaseConfigHelper.getInstance().getBaseInfo().getHost();
        // This is the host without its port. The setting must contain ':', or substring gets -1
        // and throws.
        String served = host.substring(0, host.indexOf(':'));
        ZGBaseConfigHelper.getInstance().getBaseInfo().setHost(host.replace(served, machine));
        // Order matters: the unserved machine name comes first and the served host second.
        VolleyUtils.doDomainList(machine + "," + served);

        final AtomicReference<Object> result = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("payType", 1000);
        new RequestApi().initThirdSdk(params, new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                result.set(response);
            }

            @Override
            public void onError(String error) {
                result.set(error);
            }
        });

        JSONObject response = (JSONObject) SdkServerRule.await(result);
        assertEquals(1000, response.getInt("payType"));
        // After the move, the base info holds the served host prefixed with "i." and with no port.
        assertEquals("i." + served, ZGBaseConfigHelper.getInstance().getBaseInfo().getHost());
    }
}
