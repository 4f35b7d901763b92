// Part of the SDK server stand-in (see SdkServer): the page that the SDK's web views (ZGWebView,
// ZGFitWebView, the H5 ad views) load. The core answers JSON only, so the page is a JSON document
// {ret, msg, title, body} built from the request's gameId.
package com.zenrevia.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

public class PageEndpoints implements SdkServer.Area {

    @Override
    public void register(SdkServer server) {
        server.onUnsigned("h5/notice", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                String gameId = call.param("gameId");
                return SdkServer.ok().put("title", "活动公告").put("body", "游戏 " + gameId + " 的活动公告");
            }
        });
    }
}
