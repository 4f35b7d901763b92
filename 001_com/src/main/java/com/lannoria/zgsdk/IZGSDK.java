package com.lannoria.zgsdk;

import android.content.Context;

import com.melrevo.annotation.Keep;

import org.json.JSONObject;

/**
 * SDK API
 */
@Keep
public interface IZGSDK {

  /**
   * 游戏客户端调用SDK初始化回调，仅初始化SDK，不进行其他操作。
   *
   * @param app      上下文
   * @param callback 异步回调，SDK初始化成功或失败结果回调，回调结束游戏客户端才可调用SDK登录或其他操作
   */
  void init(Context app, IZGCallback callback);

  /**
   * 打开SDK登录框,进行登录或自动注册
   *
   * @param conext   游戏的Activity
   * @param callback 异步回调，SDK登录到最后一步成功时的回调，错误码参考{@link ZGErrorCode}中的LOGIN_*
   * @param extras   保留接口
   */
  void login(Context conext, IZGCallback callback, JSONObject extras);

  /**
   * 切换账号
   */
  void switchAccount(Context apContext, IZGCallback callback);

  /**
   * 打开SDK支付窗口，进行支付。
   *
   * @param context  当前Activity
   * @param callback 异步回调，支付成功或失败结果回调
   * @param payInfo  订单号，商品名，商品描述，订单签名等数据
   */
  void pay(Context context, IZGCallback callback, ZGPayInfo payInfo);

  /**
   * 获得确认退出窗口
   *
   * @param show true 展示, false 不展示
   * @return true 当需要展示并确认退出时返回
   * false， 不需要展示退出窗口并需要确认退出返回true
   */
  boolean exit(Context context, boolean show);
}
