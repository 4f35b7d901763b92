/*
 * Integer codes naming events passed around the game page: float-button clicks, withdrawal and
 * reward results, game info reports, lifecycle changes, user balance and profile changes, app
 * download and install, guide and task scrolling, and showing or hiding recommendations. The
 * values run one by one from 10001 to 10028, so each is distinct.
 */
package com.lannoria.plugin.sdk.wzevent;

/**
 * Each code is a static final int with a constant value, so Java copies it into the classes that
 * use it; after a value changes, those classes must be recompiled, and a new code needs a number
 * not yet taken, such as 10029.
 */
public class EventConstants {

    //游戏浮标点击
    public final static int EVENT_CLICK_GAME_FLOATBUTTON = 10001;

    //兑换提币成功
    public final static int TX_SUCCESS = 10002;

    //破冰游戏回调消息
    public final static int TX_SUCCESS_OVER = 10003;

    //卖绿券 → 应用下载成功
    public final static int APP_DOWNLOAD_SUC = 10004;

    //卖绿券 → 游戏币转金币兑换成功
    public final static int SCORE_TO_MONEY_SUC = 10005;

    //卖绿券 → 奖励领取成功
    public final static int GET_REAWRD_SUC = 10006;

    //上报游戏信息成功
    public final static int REPORT_GAME_INFO = 10007;

    //上报游戏中信息
    public final static int REPORT_PLAYING_GAME = 10008;

    //游戏页面广告浏览完成
    public final static int PLAY_VIEW_AD_OVER = 10009;

    //游戏生命周期 → onResume
    public final static int GAME_LIFE_CIRCLE_ONRESUME = 10010;

    //游戏生命周期 → onStop
    public final static int GAME_LIFE_CIRCLE_STOP = 10011;

    //用户余额变更
    public final static int USER_MONEY_CHANGED = 10012;

    //用户个人信息变更（头像、昵称）
    public final static int USER_INFO_CHANGED = 10013;

    //应用安装成功
    public final static int APP_INSTALL_SUC = 10014;

    //卖卡券 → 卡券领取成功
    public final static int GET_CARD_REWARD_SUC = 10015;

    //卖卡券 → 离开游戏页
    public final static int LEAVE_GAME_VIEW = 10016;

    //点击卖卡券界面Icon
    public final static int CLICK_RED_PACKAGE_VIEW = 10017;

    //关闭卖卡券页面提示弹窗后，重新启动倒计时
    public final static int RE_START_REWARD_VIEW = 10018;

    //刮刮乐 → 领奖成功
    public final static int GET_SIGN_IN_REWARD_SUC = 10019;

    //刮刮乐 → 刮刮卡领取成功
    public final static int GET_SCRATCH_REWARD_SUC = 10020;

    //获取到友盟推送消息
    public final static int GET_UMENG_PUSH_MSG_SUC = 10021;

    //新手引导 → 自动滚动
    public final static int NOVICE_GUIDE_AUTO_SCROLL_ITEM = 10022;

    //完成任务 → 刚进入游戏页，跳转至指定任务并彈框提示
    public final static int SHOW_ACCOMPLISH_TASK_TIPS_DIALOG = 10023;

    //完成任务 → 定时跳转至指定任务首位
    public final static int SKIP_ACCOMPLISH_TASK_POSITION = 10024;

    //标记关闭卖卡券页面提示弹窗
    public final static int CLOSE_RED_REWARD_TIUPS_VIEW = 10025;

    //关闭滚动定时器
    public final static int STOP_SCROLL_TIMER = 10026;

    //游戏页面显示推荐
    public final static int GAME_SCENE_SHOW_RECOMMEND = 10027;

    //游戏页面隐藏推荐
    public final static int GAME_SCENE_HIDE_RECOMMEND = 10028;

}
