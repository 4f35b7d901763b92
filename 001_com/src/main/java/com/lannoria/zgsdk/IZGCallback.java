package com.lannoria.zgsdk;

import com.melrevo.annotation.Keep;

/**
 * 提供给项目方的接口
 */
@Keep
public interface IZGCallback {

  /**
   * 登录、注册、支付等接口成功时回调
   */
  void onFinished(String data);

  /**
   * 登录、注册、支付等接口失败时回调
   *
   * @param errInfo 失败的弹窗信息
   */
  void onError(ZGErrorCode zgErrorCode, String errInfo);
}
