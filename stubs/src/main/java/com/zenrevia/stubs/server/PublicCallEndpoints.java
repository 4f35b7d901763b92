// Part of the SDK server stand-in (see SdkServer): the SDK's other public calls (mini-app jump info,
// a user's rewards, third-party plugin init) and file downloads ("dl/<name>" from FILES, with ranges).
// The mini-app and reward calls are GETs to URLs the game passes in; their query mixes signed and
// unsigned params, so they are answered without a sign check.
package com.zenrevia.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublicCallEndpoints implements SdkServer.Area {
    /** Files served under "dl/", by name. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    @Override
    public void register(SdkServer server) {
        server.onUnsigned("v3/api/miniapp/getJumpInfo", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                String gameId = call.param("gameId");
                if (gameId == null || gameId.isEmpty()) {
                    return SdkServer.error(1004, "gameId missing");
                }
                return SdkServer.ok().put("data", new JSONObject().put("userName", "gh_mini" + gameId)
                        .put("path", "pages/game/index?gameId=" + gameId).put("ver", "0").toString());
            }
        });
        server.onUnsigned("v3/uroute/reward/getInfo", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                ServerState.Account account = call.user();
                if (account == null) {
                    return SdkServer.error(1005, "not signed in");
                }
                return withRewards(SdkServer.ok(), account);
            }
        });
        server.onUnsigned("v3/uroute/reward/fetch", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                ServerState.Account account = call.user();
                if (account == null) {
                    return SdkServer.error(1005, "not signed in");
                }
                String rewardId = call.param("rewardId");
                int amount = ServerCrypto.parseInt(call.param("amount"));
                if (rewardId == null || rewardId.isEmpty() || amount <= 0) {
                    return SdkServer.error(1004, "rewardId or amount missing");
                }
                JSONObject fetched = rewards(account);
                if (fetched.has(rewardId)) {
                    return SdkServer.error(1006, "reward already fetched");
                }
                fetched.put(rewardId, amount);
                return withRewards(SdkServer.ok(), account);
            }
        });
        server.on("v3/api/plugin/init", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                String type = call.param("type");
                if (type == null || type.isEmpty()) {
                    return SdkServer.error(1004, "type missing");
                }
                return SdkServer.ok().put("data", new JSONObject().put("type", type)
                        .put("appId", type.toLowerCase() + "_" + call.param("gameId")));
            }
        });
        server.onRaw("dl/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveFile(exchange);
            }
        });
    }

    /** The account's fetched rewards (rewardId → amount), kept in its extra fields. */
    private static JSONObject rewards(ServerState.Account account) throws JSONException {
        synchronized (account.extra) {
            JSONObject rewards = account.extra.optJSONObject("rewards");
            if (rewards == null) {
                rewards = new JSONObject();
                account.extra.put("rewards", rewards);
            }
            return rewards;
        }
    }

    private static JSONObject withRewards(JSONObject answer, ServerState.Account account) throws JSONException {
        JSONObject fetched = rewards(account);
        JSONArray ids = fetched.names();
        int total = 0;
        for (int i = 0; ids != null && i < ids.length(); i++) {
            total += fetched.getInt(ids.getString(i));
        }
        return answer.put("total", total).put("fetched", fetched);
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceFirst("^/+dl/", "");
        byte[] file = FILES.get(name);
        int status = 200;
        int start = 0;
        if (file == null) {
            status = 404;
            file = ("no file " + name).getBytes("UTF-8");
        } else {
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher matcher = range == null ? null : RANGE.matcher(range);
            if (matcher != null && matcher.matches() && Integer.parseInt(matcher.group(1)) < file.length) {
                status = 206;
                start = Integer.parseInt(matcher.group(1));
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + start + "-" + (file.length - 1) + "/" + file.length);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, file.length - start);
        OutputStream out = exchange.getResponseBody();
        out.write(file, start, file.length - start);
        out.close();
    }
}
