/*
 * Keeps a two-way mapping between numeric ids and host names, and a second one between ids and URL
 * paths, in static concurrent maps filled when the class loads. Each register call writes both
 * directions, and each lookup reads one map and returns null when nothing is registered.
 * RequestUrlBuilder uses the host ids to send known hosts as numbers and to turn an id back into a
 * host name.
 */
package com.melrevo.net.webproxy.url;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostRegistry {
    private static Map<String, Integer> hostIds = new ConcurrentHashMap<String, Integer>();
    private static Map<String, Integer> pathIds = new ConcurrentHashMap<String, Integer>();
    private static Map<Integer, String> hostNames = new ConcurrentHashMap<Integer, String>();
    private static Map<Integer, String> pathNames = new ConcurrentHashMap<Integer, String>();

    static {
        registerHost(1, "www.gamehub.example");
        registerHost(2, "static.gamehub.example");
        registerHost(3, "res.gamehub.example");
        registerHost(4, "report.gamehub.example");
        registerHost(5, "upload.gamehub.example");
        registerHost(6, "ad.gamehub.example");
        registerHost(100, "192.168.1.231");

        registerPath(1, "/pay/common/getNewPayType");
        registerPath(2, "/pay/common/getRecomItem");
    }

    /**
     * Both maps are updated with plain puts, so registering a name again under a new id leaves the
     * old id still mapping to that name.
     */
    public static void registerHost(int id, String name) {
        hostIds.put(name, id);
        hostNames.put(id, name);
    }

    public static void registerPath(int id, String name) {
        pathIds.put(name, id);
        pathNames.put(id, name);
    }

    public static String getHost(int id) {
        return hostNames.get(id);
    }

    public static Integer getHostId(String name) {
        return hostIds.get(name);
    }

    public static String getPath(int id) {
        return pathNames.get(id);
    }

    public static Integer getPathId(String name) {
        return pathIds.get(name);
    }
}
