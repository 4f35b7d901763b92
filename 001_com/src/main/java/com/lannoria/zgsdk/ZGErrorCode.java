package com.lannoria.zgsdk;

/**
 * 错误码，所有信息均简化为错误码，游戏客户端决定提示内容
 */
public enum ZGErrorCode {
  /**
   * Codes are grouped: 1-7 login and account, 1001-1022 payment, 1100-1107 MM, 1201-1206 game pay
   * and promote, 1301-1304 tasks and network, 1401-1403 verify. Declaration order is not numeric;
   * for example, 1015 sits between 1004 and 1005.
   */
  ERROR(-1),
  SUCCEED(1),        //成功
  CANCEL(2),        //退出
  LOGIN_FAILURE(3), //登陆失败
  LOGIN_CANCLE(4),  //取消登录
  SWITCH_ACCOUNT_CANCLE(5), //取消切换账号
  SWITCH_ACCOUNT_FAILURE(6), //切换账号失败
  LOGIN_SDK_FAILURE(7), //sdk登陆失败
  SMS_PAY_ILLEGAL_ARGUMENT(1001), //传入的参数不匹配
  SMS_PAY(1002), //执行支付
  SMS_SENT_FAILURE(1003), //短信发送失败
  DIALOG_PAY_CANCEL(1004), //取消支付

  SDK_INIT_ILLEGAL_ARGUMENT(1015),//初始化参数为空

  SDK_PAY(1005), //SDK开始支付
  SDK_PAY_CANCEL(1006),
  SDK_PAY_FAILURE(1010),
  SDK_PAY_ILLEGAL_ARGUMENT(1007), //SDK支付失败，参数错误
  SDK_PAY_PROCESSING(1008), //支付结果还在确认
  SDK_PAY_UNKNOWN_ERROR(1009), //SDK支付未知错误

  PLATCOIN_PAY_FAILURE(1011),

  WEB_PAY_FAILURE(1012), // web 第三方支付失败

  INVOKE_SMS_PAY(1013), // 发起短信支付
  SMS_PAY_PERMISSION_DENIED(1014), // 短信支付权限被拒绝

  PAY_CANCEL(1016), // 支付取消
  PAY_USELESS(1017), // 无可用支付
  PAY_PARAM_ERROR(1018), // 支付参数错误
  PAY_ERROR(1019), // 支付错误
  /**
   * Uses the no-argument constructor, so getCode returns 0.
   */
  PAY_UNKNOWN, //未知支付错误
  
  // mMMyasuo start
  MMPLUS_APPLY_CERT_FAILURE (1100),
  MMPLUS_AUTH_FAILURE (1101),
  MMPLUS_GET_DY_QUEST_FAILURE (1102),
  MMPLUS_GET_DY_ANSWER_FAILURE (1103),
  MMPLUS_GET_CHECK_ANSWER_FAILURE (1104),
  
  // mMMyasuo trigger
  MMYASUO_PRE_PAY_FAILURE (1105),
  MMYASUO_PRE_PAY_SUCCESS (1106),
  MMYASUO_PAY_DIALOG_SHOW (1107),
  // mMMyasuo end

  H5_PAY_USE_TIME(1020), // h5 payout
  H5_PAY_DIALOG_DISMISS(1021), // h5 payout
  PAY_CALLBACK_TIMEOUT(1022), // 支付回调超时未收到
  
  GAME_PAY(1201),
  GAME_PAY_CONFIRM(1202),
  GAME_PAY_CANCEL(1203),

  PROMOTE_ABORT(1204),
  PROMOTE_CANCEL(1205),
  PROMOTE_FAILED(1206),

  CMD_TASK_FAILED (1301),
  UPDATE_GAME_FAILED (1302),
  NETWORK_ERROR (1303),
  SERVER_ERROR (1304),


    VERIFY_SUCCEED(1401),
    VERIFY_FAILED(1402),
    VERIFY_CANCEL(1403)
  ;
  private int code;

  private ZGErrorCode(){
  }

  private ZGErrorCode(int code){
    this.code = code;
  }

  public int getCode(){
    return code;
  }
}
