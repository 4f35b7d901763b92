/*
 * Holds the numeric event IDs and sub-event IDs used in reports, where sub IDs mostly follow event
 * × 1000 + n (event 21 has 21001–21005). It also holds the result delimiter, escaped separators
 * and preference names for report switch data. The reportData overloads that take arguments only
 * log an error; the no-argument one still sends RequestApi.commonReport.
 */
package com.lannoria.platform.define;

import com.lannoria.service.RequestApi;
import com.melrevo.annotation.Keep;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 埋点id框架
 */
@Keep
public class ReportConstant {
	/**
	 * 分隔符，用于分隔sdk名称和结果
	 */
	public static final String SDK_DELIMITER = "#";
	
	/**
	 * 第三方SDK及插件初始化上报
	 */
	public static final int INIT_THIRT_PAY = 5011;
	/**
	 * 5011–5017 hold plugin init results; ZGInit sends INIT_THIRT_PAY as the sub ID under
	 * START_APP_SET with a value such as "name#success".
	 */
	public static final int INIT_PUSH_PLUGIN = 5012;
	public static final int INIT_LOCATION_PLUGIN = 5013;
	public static final int INIT_SHARE_PLUGIN = 5014;
	public static final int INIT_SCOKET_PLUGIN = 5015;
	public static final int INIT_AD_PLUGIN = 5016;
	public static final int INIT_UMENG_PLUGIN = 5017;

	private static Map<Integer, ArrayList<Integer>> DISABLE_LIST = null;

	
	
	/* 启动、登录相关: 5001 ~ 5010 */
	public static final int START_APP = 5001;
	/**
	 * 5001–5010 and 5018–5022 sit on either side of the init block 5011–5017, so each value in the
	 * 5000 range is used once.
	 */
	public static final int LOGIN_ACTIVITY = 5002; //LoginActivity
	public static final int GAME_ACTIVITY = 5003; //GameActivity
	public static final int LOAD_SO = 5004;
	public static final int SDK_INIT = 5005;
	public static final int SDK_INIT_SUCCESS = 5006;
	public static final int SDK_INIT_FAILED = 5007;
	public static final int REQUEST_LOGIN = 5008;  //请求登录接口
	public static final int LOGIN_SUCCESS = 5009;  //登录成功
	public static final int LOGIN_FAILED = 5010;   //登录失败
	
	/* 联运登录及启动: 5018 ~ 5022 */
	public static final int LOGINTHIRD_SUCCESS = 5018;   //联运登录成功
	public static final int LOGINTHIRD_FAILER = 5019;    //联运登录失败
	public static final int LOGINTHIRD_CANCEL = 5020;    //联运登录取消
	public static final int LOGINTHIRD = 5021; //进入联运登录界面
	public static final int START_TIME_UP = 5022; //APP启动汇报

	/* 应用信息相关 */
	public static final int ALL_INSTALLED_APPLICATION_MESSAGE = 12001;			/* 获取所有已安装的应用信息 */
	/**
	 * 12001 and 12002 follow the event × 1000 pattern for APPLICATION_MESSAGE_REPORT (12),
	 * declared further down.
	 */
	public static final int BASIC_INFORMATION_STATISTICS = 12002;				/* 基本信息统计 */


	/**
	 * EventID：7：短信权限弹窗
	 */
	public static final int SMS_PERMISSION_DIALOG = 7;
	// subEventID
	public static final int SMS_PERMISSION_DIALOG_ZG_SURE = 7001;	/* 短信权限弹窗-选择“确定” */
	/**
	 * 7001–7005 are the sub IDs of SMS_PERMISSION_DIALOG (7).
	 */
	public static final int SMS_PERMISSION_DIALOG_ZG_CANCEL = 7002;	/* 短信权限弹窗-选择“取消” */
	public static final int SMS_PERMISSION_DIALOG_ZG_SMS = 7003;	/* 短信权限弹窗-出现 */
	public static final int SMS_PERMISSION_DIALOG_ZG_BACK= 7004;	/* 短信权限弹窗-无选择返回 */
	public static final int SMS_PERMISSION_DIALOG_ZG_LOGIN= 7005;	/* 进入登录页面 */

    /**
	 * EventID：8：短信发送
	 */
    /* SDK版本小于23 */
	public static final int SMS_SEND_SDK_INT_VERSION_LESS_THAN_23 = 8001;
    /* SDK版本大于等于23 */
	public static final int SMS_SEND_SDK_INT_VERSION_GREAT_THAN_OR_EQUAL_23 = 8002;
    /* 发送第二条短信 */
	public static final int SMS_SEND_SECOND_SEND_MMWX = 8003;
    /* 短信初始化json为空 */
	public static final int SMS_SEND_INITSMS_JSON_NULL_MMWX = 8004;

	/**
     * EventID：9：广告应用下载安装
	 */
	public static final int CY_ADS_REPORT_ZG = 9;
    /* 开始下载 */
	public static final int CY_ADS_REPORT_ZG_START_DOWLOAD = 9001;
    /* 下载失败 */
	public static final int CY_ADS_REPORT_ZG_DOWLOAD_FAILE = 9002;
    /* 下载成功 */
	public static final int CY_ADS_REPORT_ZG_DOWLOAD_SUCCESS = 9003;
    /* 开始安装 */
	public static final int CY_ADS_REPORT_ZG_START_INSTALL = 9004;
    /* 安装失败 */
	public static final int CY_ADS_REPORT_ZG_INSTALL_FAIL= 9005;
    /* 安装成功 */
	public static final int CY_ADS_REPORT_ZG_INSTALL_SUCCESS= 9006;

	/**
	 * EventID：12：应用信息上报
	 */
	public static final int APPLICATION_MESSAGE_REPORT = 12;
	
	/**
	 * EventID：13：DroidPlugin相关事件上报
	 */
	public static final  int DROIDPLUGIN_LANNORIA_REPORT = 13;
	// subEventID
	public static final int DROIDPLUGIN_LANNORIA_START = 13001;
	/**
	 * With 13001 above, 13001–13005 belong to event 13.
	 */
	public static final int DROIDPLUGIN_LANNORIA_LOGIN = 13002;
	public static final int DROIDPLUGIN_LANNORIA_LOGIN_FAILED = 13003;
	public static final int DROIDPLUGIN_LANNORIA_LOGIN_SUCCESS = 13004;
	public static final int DROIDPLUGIN_LANNORIA_PAY_ATTEMPT = 13005;


	/**
	 * EventID：14：广告上报
	 */
	public static final int AD_REPORT = 14;
	
	/**
	 *  EventID：15：游戏通用上报
	 */
	public static final int GAME_COMMON_REPORT = 15;
	/**
	 * The only sub ID declared for event 15.
	 */
	public static final int GAME_COMMON_REPORT_DOWNLOAD = 15001; /* 资源下载用此上报 */

	/**
	 * EventID：21：权限请求
	 */
	public static final int PERMISSION_REQUEST = 21;
	/**
	 * 21001–21005 cover the permission outcomes of event 21.
	 */
	public static final int PERMISSION_GRANTED = 21001; /* 授权通过用此上报 */
	public static final int PERMISSION_DENIED = 21002; /* 授权被拒用此上报 */
	public static final int PERMISSION_DENIED_NOASK = 21003; /* 拒绝并置勾不再询问 */
	public static final int JUMP_SYSTEM_SETTING = 21004; /* 跳转app系统设置页面 */
	public static final int NO_JUMP_SYSTEM_SETTING = 21005; /* 不跳转app系统设置页面 */


	/**
	 * EventID：25：红包上报
	 */
	public static final int RED_BAG_REPORT = 25;
	/**
	 * 25001–25003 are the red-bag sub IDs of event 25; 25002 and 25003 split a back-out by whether
	 * an ad was shown.
	 */
	public static final int RED_BAG_CLICK = 25001; /* 用户点击红包时用此上报 */
	public static final int RED_BAG_HAS_AD = 25002; /* 红包回退离开，且显示过广告用此上报 */
	public static final int RED_BAG_NO_AD = 25003; /* 红包回退离开，且从未显示过广告用此上报 */


	/**
	 * 数据收集
	 */
	public static final int DATE_COLLECT_SET = 2;
	/**
	 * Sub IDs of DATE_COLLECT_SET (2): 2001–2005 are each used once, with AES_RESULT (2003)
	 * declared last.
	 */
	public static final int HTTP_COLLECT = 2001;		/* HTTP收集 */
	public static final int PHONE_NUMBER_COLLECT = 2002;							/* 手机号收集 */
	public static final int START_TIME= 2004;										/* 启动app时间汇报 */
	public static final int ERROR_MSG = 2005;				/* 错误信息 */
	public static final int AES_RESULT = 2003;

	/**
	 * 启动APP上报
	 */
	public static final int START_APP_SET = 5;
	
	
	/**
	 * 任务状态上报
	 */
	public static final int TASK_STATUS_SET = 4;
	/**
	 * 4001–4003 belong to TASK_STATUS_SET (4).
	 */
	public static final int REQUEST_TASK = 4001;		// 请求任务
	public static final int TASK_FAILED = 4002;			// 任务失败
	public static final int TASK_SUCCESS = 4003;	
	
	/**
	 * 上报开关配置的分隔符和SP名称
	 */
	private static final String SPLIT_EVENTID_TAG = "\\|";
	private static final String SPLIT_EVENTID_BETWEEN_SUBEVENTID_TAG = "\\^";
	private static final String SPLIT_SUBEVENTID_TAG = "\\#";
	/**
	 * SharedPreferences file name and key for stored report switch data.
	 */
	private static final String SP_NAME_REPORT_SWITCH_TAG = "common_report_switch";
	private static final String SP_FIELD_REPORT_SWITCH_TAG = "common_report_switch_data";
	
	/**
	 * 更新检测汇报
	 */
	public final static int 		CHECK_UPDATE_SET	 		  = 3; // 更新检测eventId, 下面对应 subeventId
	/**
	 * Sub IDs of CHECK_UPDATE_SET (3) run from 3001 to 3026 without gaps.
	 */
	public final static int 		REQUEST_CHECK_UPDATE 		  = 3001; // 请求更新检测
	public final static int 		CHECK_UPDATE_RESULT  		  = 3002; // 更新检测结果返回
	
	public final static int 		DOWNLOAD_HINT_DIALOG 		  = 3003; // 是否需要下载弹框提示
	public final static int 		DOWNLOAD_CANCLE 	 		  = 3004; // 用户拒绝下载
	/**
	 * 3005–3007 and 3020 trace one download from start through running to its result.
	 */
	public final static int 		DOWNLOAD_STAR 	     		  = 3005; // 开始下载
	public final static int 		DOWNLOAD_FAILED 	     	  = 3006; // 下载失败
	public final static int 		DOWNLOAD_SUCCESS 	 	      = 3007; // 下载成功
	
	public final static int 		INSTALL_DIALOG 	 	      	  = 3008; // 是否需要安装弹框提示
	public final static int 		INSTALL_SURE	 	      	  = 3009; // 用户确认安装
	public final static int 		INSTALL_CANCLE 	 	      	  = 3010; // 用户取消安装
	public final static int 		INSTALL_PACKAGENAME_ERROR 	  = 3011; // packageName不匹配
	/**
	 * 3012 and 3013 tag the update kind, patch or full APK, rather than a step.
	 */
	public final static int 		ZG_UPDATE_TYPE_PATCH 		  = 3012; // 升级更新类型：差量
	public final static int 		ZG_UPDATE_TYPE_APK 			  = 3013; // 升级更新类型：全量
	public final static int 		ZG_UPDATE_PATCH_MD5_WRONGFUL  = 3014; // 差量包MD5不合法
	public final static int 		ZG_UPDATE_CREATE_NEW_APK_SUCESS = 3015; // 合成新文件成功
	public final static int 		ZG_UPDATE_CREATE_NEW_APK_FAIL = 3016; // 合成新文件失败
	public final static int 		ZG_UPDATE_NEW_APK_MD5 	      = 3017; // 合成新文件MD5
	public final static int 		ZG_UPDATE_DOWNLOAD			  = 3018; // 升级下载
	public final static int 		INSTALL_PACKAGENAME_START 	  = 3019; // 开始校验packagename
	public final static int 		DOWNLOAD_RUNNING			  = 3020; // 下载中
	
	public final static int 		DOWNLOAD_TWO_CONFIRMATION_DIALOG = 3021; // 是否需要第二次下载弹框提示
	public final static int 		DOWNLOAD_TWO_CONFIRMATION_DIALOG_CANCLE = 3022; // 第二次下载弹框-取消
	public final static int 		DOWNLOAD_TWO_CONFIRMATION_DIALOG_SURE = 3023; // 第二次下载弹框-确认
	
	public final static int 		INSTALL_TWO_CONFIRMATION_DIALOG 	 	      	  = 3024; // 是否需要第二次安装弹框提示
	/**
	 * 3026 is confirm and 3025 cancel, declared in reverse order; only the values matter.
	 */
	public final static int 		INSTALL_TWO_CONFIRMATION_DIALOG_SURE	 	      	  = 3026; // 第二次安装弹框-确认
	public final static int 		INSTALL_TWO_CONFIRMATION_DIALOG_CANCLE 	 	      	  = 3025; // 第二次安装弹框-取消
	
	/**
	 * 已废弃，不再执行任何功能
	 * @param eventID	上报EventID
	 * @param subEventID	上报subEventID
	 * @param msg	上报消息
	 */
	@Deprecated
	public static void reportData(int eventID, int subEventID, String msg) {
        // Forwards with needRetry true; the target overload only logs, so nothing is reported.
        reportData(eventID, subEventID, msg, true);
	}

	@Deprecated
	public static void reportData(int eventID, int subEventID, String msg, boolean needRetry) {
		// The whole body is an error log, whatever the arguments.
		ZGLog.e("CommonReport", "此接口已废弃,不再执行任何功能！");
	}

	/**
	 * 收集|汇报 项目
	 */
	@Deprecated
	public static void reportData() {
		// Unlike the overloads, this one still issues a request through RequestApi.commonReport.
		new RequestApi().commonReport();
	}
}
