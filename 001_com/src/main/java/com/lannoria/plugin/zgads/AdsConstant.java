/*
 * Shared integer and string constants for the ad plugin layer, in three groups: SE_AD_* codes for
 * ad lifecycle actions plus one report event code, string keys naming ad unit IDs and credentials,
 * and AD_TYPE_* codes for ad formats. Values are distinct within each group. Declaration order
 * does not follow numeric order, so code should compare against the names rather than rely on
 * ranges.
 */
package com.lannoria.plugin.zgads;

import com.melrevo.annotation.Keep;

@Keep
public class AdsConstant {

    // action 主要操作广告的类型
    public static final int SE_AD_READY = -9; // 准备完毕
    public static final int SE_AD_START_SHOW = 8;   // 广告开始展示
    public static final int SE_AD_CANCEL = 9;     // 取消广告 （相当于关闭广告，重复计算点击对应的产品）
    public static final int SE_AD_FINISH = 10;    // 完成广告
    public static final int SE_AD_ERROR = 11;
    public static final int SE_AD_CLICK = 7;    // 广告点击
    public static final int SE_AD_PLAYING = 13;    // 广告正在播放，但是游戏端重启等,可以通过这个来判断广告的播放ready
    public static final int SE_AD_AD = 12;   // 播放广告，游戏方开始调用播放api
    public static final int SE_AD_START_LOAD = 20;   // 开始加载广告

    /**
     * 14 is not used by any SE_AD_* code above, so it stays distinct from the action codes.
     */
    public static final int AD_REPORT_MAIN_EVENT = 14;

    /**
     * These string keys are case-sensitive, so any map or JSON built with them must use exactly
     * the same spelling.
     */
    public static final String TOKEN_ID = "tokenId";
    public static final String SPLASH_ID = "splashId";
    public static final String BANNER_ID = "bannerId";
    public static final String INTERSTITIAL_ID = "interstitialId";
    public static final String INTERSTITIAL_VIDEO_ID = "interstitialVideoId";
    public static final String NATIVE_SPLASH_ID = "nativeSplashId";
    public static final String NATIVE_ID = "nativeId";
    public static final String NATIVE_ICON_ID = "nativeIconId";
    public static final String NATIVE_JSON_ID = "nativeJsonId";
    public static final String NATIVE_INTERSTITIAL_ID = "nativeInterstitialId";
    public static final String INCENTIVIZED_ID = "incentivizedId";
    public static final String APP_ID = "appId";
    public static final String KEY = "key";

    /**
     * 防误点图标广告性能测试
     */
    public static final int AD_TYPE_NATIVE_ICON_JSON = 7;

    /**
     * AD_TYPE_* values run from 0 to 10 with each number used once; 0 marks no ad type, and 7 to
     * 10 are declared out of order.
     */
    public static final int AD_TYPE_NO = 0;

    /**
     * 横幅广告
     */
    public static final int AD_TYPE_BANNER = 1;
    /**
     * 插屏广告
     */
    public static final int AD_TYPE_INTERSTITIAL = 2;
    /**
     * 开屏广告
     */
    public static final int AD_TYPE_FULL_SCREEN = 3;
    /**
     * 视频广告
     */
    public static final int AD_TYPE_VIDEO = 4;
    /**
     * 图标广告
     */
    public static final int AD_TYPE_ICON = 5;

    /**
     * 原生图标广告
     */
    public static final int AD_TYPE_NATIVE_ICON = 6;

    /**
     * 原生全屏广告
     */
    public static final int AD_TYPE_NATIVE_FULL_SCREEN = 10;

    /**
     * 原生插页广告
     */
    public static final int AD_TYPE_NATIVE_INTERSTITIAL = 9;

    /**
     * 视频插屏广告
     */
    public static final int AD_TYPE_INTERSTITIAL_VIDOE = 8;


}
