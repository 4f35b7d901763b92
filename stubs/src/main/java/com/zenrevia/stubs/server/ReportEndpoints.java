// Part of the SDK server stand-in (see SdkServer): event, collection and behaviour reports, kept
// in ServerState.reports.
package com.zenrevia.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ReportEndpoints implements SdkServer.Area {

    @Override
    public void register(SdkServer server) {
        server.on("v3/report/commonReport", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                String batch = call.params.get("data");
                if (batch == null) {
                    if (call.params.get("eventId") == null) {
                        return SdkServer.error(1004, "eventId missing");
                    }
                    record(call, "v3/report/commonReport", call.params);
                    return SdkServer.ok();
                }
                // stored reports: "eventId=..&subEventId=..&bills=..", joined by "@@@"
                for (String item : batch.split("@@@")) {
                    JSONObject report = new JSONObject().put("path", "v3/report/commonReport");
                    for (String pair : item.split("&", 3)) {
                        int index = pair.indexOf('=');
                        if (index > 0) {
                            report.put(pair.substring(0, index), pair.substring(index + 1));
                        }
                    }
                    call.state().reports.add(report);
                }
                return SdkServer.ok();
            }
        });
        for (final String path : new String[]{"v3/report/commonX", "v3/report/clientReport", "v3/uroute/login/subGame"}) {
            server.on(path, new SdkServer.Endpoint() {
                @Override
                public JSONObject answer(Call call) throws JSONException {
                    record(call, path, call.params);
                    return SdkServer.ok();
                }
            });
        }
    }

    static void record(Call call, String path, Map<String, String> params) throws JSONException {
        JSONObject report = new JSONObject().put("path", path);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            report.put(entry.getKey(), entry.getValue());
        }
        call.state().reports.add(report);
    }
}
