// Part of the SDK server stand-in (see SdkServer): ad aggregation. init hands each ad network the
// client supports (supportAds) its app and placement ids, kept in ServerState.adInit; get and ready
// pick, for a placement, the first requested ad type (appAdTypes) that a network has cached
// (adsCache); end records the ad events. Types other than 1, 5, 6, 7 count against the game's day
// limit: the last one of the day carries adFlag 0, after that get answers "day limit".
package com.zenrevia.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdEndpoints implements SdkServer.Area {

    /** The placement id keys a network's init carries, by ad type 1..10. */
    private static final String[] ID_KEYS = {"bannerId", "interstitialId", "splashId", "incentivizedId",
            "nativeId", "nativeIconId", "nativeJsonId", "interstitialVideoId", "nativeInterstitialId",
            "nativeSplashId"};

    /** What ready picked, by readyNum, for the old-path get that follows it. */
    private final Map<String, int[]> mReady = new ConcurrentHashMap<>();

    @Override
    public void register(SdkServer server) {
        server.on("v3/ad/aggregation/init", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                JSONObject init = new JSONObject();
                for (String adsId : split(call.param("supportAds"))) {
                    init.put(adsId, networkInit(call.state(), adsId));
                }
                return SdkServer.ok().put("data", new JSONObject().put("init", init));
            }
        });
        SdkServer.Endpoint get = new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                int[] pick = mReady.remove(String.valueOf(call.param("readyNum")));
                if (pick == null) {
                    pick = pick(call);
                }
                if (pick == null) {
                    return SdkServer.error(4001, "no cached ad for this placement");
                }
                int adFlag = 1;
                if (isDayLimited(pick[1])) {
                    String key = call.param("gameId") + "|" + LocalDate.now();
                    synchronized (call.state().adDayCount) {
                        Integer count = call.state().adDayCount.get(key);
                        int shown = count == null ? 0 : count;
                        if (shown >= call.state().adDayLimit) {
                            return SdkServer.error(4002, "day limit");
                        }
                        call.state().adDayCount.put(key, shown + 1);
                        adFlag = shown + 1 >= call.state().adDayLimit ? 0 : 1;
                    }
                }
                return SdkServer.ok().put("data", new JSONObject().put("adsId", pick[0]).put("adType", pick[1])
                        .put("adFlag", adFlag).put("callbackExtra", new JSONObject())
                        .put("serialNum", "S" + call.state().next()));
            }
        };
        server.on("ad/aggregation/get", get);
        server.on("v3/ad/aggregation/get", get);
        server.on("ad/aggregation/ready", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                int[] pick = pick(call);
                if (pick == null) {
                    return SdkServer.error(4001, "no cached ad for this placement");
                }
                String readyNum = "R" + call.state().next();
                mReady.put(readyNum, pick);
                return SdkServer.ok().put("data", new JSONObject().put("adsId", pick[0]).put("adType", pick[1])
                        .put("readyNum", readyNum));
            }
        });
        for (final String path : new String[]{"ad/aggregation/end", "v3/ad/aggregation/end"}) {
            server.on(path, new SdkServer.Endpoint() {
                @Override
                public JSONObject answer(Call call) throws JSONException {
                    if (call.param("adEventCode") == null || call.param("serialNum") == null) {
                        return SdkServer.error(1004, "adEventCode or serialNum missing");
                    }
                    ReportEndpoints.record(call, path, call.params);
                    return SdkServer.ok();
                }
            });
        }
    }

    /** The network's ids, made on its first init and the same afterwards. */
    private static JSONObject networkInit(ServerState state, String adsId) throws JSONException {
        synchronized (state) {
            JSONObject init = state.adInit.optJSONObject(adsId);
            if (init == null) {
                init = new JSONObject().put("appId", "app" + adsId).put("videoCache", 0);
                for (int i = 0; i < ID_KEYS.length; i++) {
                    init.put(ID_KEYS[i], adsId + "_" + (i + 1));
                }
                state.adInit.put(adsId, init);
            }
            return init;
        }
    }

    /**
     * {adsId, adType}: the first requested type (all cached types when none is named) that a
     * network holds in the adsCache the client sent; null for none or no placement.
     */
    private static int[] pick(Call call) throws JSONException {
        String placementId = call.param("placementId");
        String cacheText = call.param("adsCache");
        if (placementId == null || placementId.isEmpty() || cacheText == null || cacheText.isEmpty()) {
            return null;
        }
        JSONObject cache = new JSONObject(cacheText);
        List<String> types = split(call.param("appAdTypes"));
        for (Iterator<String> ids = cache.keys(); types.isEmpty() && ids.hasNext(); ) {
            JSONArray cached = cache.getJSONArray(ids.next());
            for (int i = 0; i < cached.length(); i++) {
                types.add(cached.getString(i));
            }
        }
        for (String type : types) {
            for (Iterator<String> ids = cache.keys(); ids.hasNext(); ) {
                String adsId = ids.next();
                JSONArray cached = cache.getJSONArray(adsId);
                for (int i = 0; i < cached.length(); i++) {
                    if (type.equals(cached.getString(i))) {
                        return new int[]{ServerCrypto.parseInt(adsId), ServerCrypto.parseInt(type)};
                    }
                }
            }
        }
        return null;
    }

    private static boolean isDayLimited(int adType) {
        return adType != 1 && adType != 5 && adType != 6 && adType != 7;
    }

    /** The non-empty parts of a "1.5"-style list. */
    private static List<String> split(String list) {
        List<String> parts = new ArrayList<>();
        if (list != null) {
            for (String part : list.split("\\.")) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }
}
