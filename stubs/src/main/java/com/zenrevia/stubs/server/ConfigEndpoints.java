// Part of the SDK server stand-in (see SdkServer): start-up config (server switch, failover domain
// list, channel SDK init config).
package com.zenrevia.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigEndpoints implements SdkServer.Area {
    /** Key of the domain list (the client's ZGApp.doDomain / RequestApi.getDomainUpdateList). */
    private static final String DOMAIN_KEY = "YOUR_DOMAIN_AES_KEY";

    @Override
    public void register(SdkServer server) {
        server.on("v3/pay/common/getSdkSwitch", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                return SdkServer.ok().put("reportSwitch", call.state().reportSwitch)
                        .put("httpCollect", 1).put("gateway", 0).put("needReport", 1);
            }
        });
        server.on("v3/webSvr/dns/getDomainUpdateList", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                String list = String.join(",", call.state().domains);
                return SdkServer.ok().put("data", ServerCrypto.encrypt(list, DOMAIN_KEY));
            }
        });
        server.on("v3/pay/common/getPayInitConfig", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                String payType = call.param("payType");
                if (payType == null || payType.isEmpty()) {
                    return SdkServer.error(1004, "payType missing");
                }
                return SdkServer.ok().put("payType", Integer.parseInt(payType)).put("appId", call.param("appId"));
            }
        });
    }
}
