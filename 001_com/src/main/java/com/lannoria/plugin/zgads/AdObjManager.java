/*
 * Keeps ad objects in one static map shared across the process. The key is the gameId from
 * ZGSDKForLannoRia.getAppExtInfo() joined to the placement id with an underscore. Every method
 * rebuilds that key, so the same placement id under different gameId values refers to different
 * entries.
 */
package com.lannoria.plugin.zgads;

import android.text.TextUtils;

import com.lannoria.platform.ZGSDKForLannoRia;
import com.melrevo.log.ZGLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理广告数据的类。
 * <p>
 * 这里所有的操作，均是线程安全的。
 */
public class AdObjManager {

    /**
     * For example, gameId 12 and placement "banner" give the key "12_banner".
     */
    private static ConcurrentHashMap<String, Object> sAdManagerMap = new ConcurrentHashMap<>();

    /**
     * 根据广告的 placmentId 获取广告数据对象
     */
    public static Object getAdView(String placementId) {
        // Returns null for an empty placement id or when nothing is stored under the prefixed key.
        Object adView = null;
        if (!TextUtils.isEmpty(placementId) && sAdManagerMap.containsKey(ZGSDKForLannoRia.getAppExtInfo().get("gameId") + "_" + placementId)) {
            adView = sAdManagerMap.get(ZGSDKForLannoRia.getAppExtInfo().get("gameId") + "_" + placementId);
        }
        return adView;
    }

    /**
     * 根据广告的 placmentId 判断是否存在广告数据对象
     */
    public static boolean containsAdView(String placementId) {
        String newPlacementId = ZGSDKForLannoRia.getAppExtInfo().get("gameId") + "_" + placementId;
        if (TextUtils.isEmpty(newPlacementId)) {
            return false;
        } else {
            return sAdManagerMap.containsKey(newPlacementId);
        }
    }

    /**
     * 移除广告数据
     */
    public static Object removeAdView(String placementId) {
        String newPlacementId = ZGSDKForLannoRia.getAppExtInfo().get("gameId") + "_" + placementId;
        Object adView = null;
        if (!TextUtils.isEmpty(newPlacementId) && sAdManagerMap.containsKey(newPlacementId)) {
            adView = sAdManagerMap.remove(newPlacementId);
        }
        return adView;
    }

    /**
     * 新增广告数据
     */
    public static void addAdView(String placementId, Object adView) {
        String newPlacementId = ZGSDKForLannoRia.getAppExtInfo().get("gameId") + "_" + placementId;
        if (TextUtils.isEmpty(newPlacementId) || adView == null) {
            ZGLog.e("ZGAdView", "参数错误");
            return;
        }
        // put replaces any object already stored under the same key.
        sAdManagerMap.put(newPlacementId, adView);

    }
}
