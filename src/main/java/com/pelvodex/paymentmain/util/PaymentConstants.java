package com.pelvodex.paymentmain.util;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SDK 运行时的全局数据
 */
public class PaymentConstants {

	public static final String SDK_VERSIONCODE = "152";
	public static final String SDK_VERSIONNAME = "1.5.2";

	/** 游戏的 appkey 与名称, 由 initial 写入 */
	public static String MMY_APPKEY = "";
	public static String MMY_GAME_APPKEY = "";
	public static String MMY_APP_NAME = "";
	/** 安装包的 MD5 */
	public static String FILE_MD5 = null;
	/** 登录请求的 xpn */
	public static String USER_TYPE = UserBean.USER_TYPE_NORMAL;
	public static boolean MMY_TESTMODE = false;
	/** 切换账号后自动去登录 */
	public static boolean isAuto2Login = false;

	/** 游戏告知的玩家信息 */
	public static int MMY_USER_LEVEL = 0;
	public static String MMY_USER_NAME = "";
	public static String MMY_USER_AREA = "";

	/** 当前登录的用户, 未登录为 null */
	public static UserBean NOW_LOGIN_USER = null;
	/** 本机登录过的账号 */
	public static List<UserBean> ALL_LOGIN_ACCOUNT = new ArrayList<UserBean>();
	public static String SESSIONID = null;
	/** 注销后记录包名所用的键 */
	public static final String EXIT_FINSH_ACTIVITY_PACKAGENAME = "exit_finish_activity_packagename";
	/** 由悬浮球进入的登录 */
	public static boolean MMY_IS_FLOAT_OPREATE = false;

	/** 论坛与找回密码, 由服务器开启 */
	public static String MMY_FORUM_URL = "";
	public static boolean MMY_FORUM_IS_CAN_USE = false;
	public static boolean MMY_FIND_PASSWORD_IS_CAN_USE = false;

	/** 当前支付的商品与订单 */
	public static String PRODUCT_NAME = "";
	public static String PRODUCT_PRICE = "0";
	public static String PRODUCT_DESC = "";
	public static String ORDER_ID = "";
	public static String MMY_PAY_TYPE = "";
	/** 选中的优惠券, 状态 -1 为未使用 */
	public static String COUPOU_ID = "";
	public static String COUPOU_STATUS = "-1";
	public static boolean IS_SHOW_ALIPAY = true;
	public static boolean IS_SHOW_WECHAT_PAY = true;
	/** 从用户中心发起的支付 */
	public static boolean MMY_IS_UCENTER_PAY = false;
	/** 1 元兑换的蚂蚁币 */
	public static double PELVODEX_PAY_EXCHANGE_RATE = 1.0;
	/** 是否设置了支付密码, "0" 为未设置 */
	public static String PELVODEX_PAY_IS_SET_PAY_PASS = "1";
	/** 支付宝签约信息, 随订单下发 */
	public static String alixPartner = "";
	public static String alixSeller = "";
	public static String RSAPrivate = "";
	public static String RSAPublic = "";

	/** 记录列表与标签页的样式 */
	public static final int TAB_NO_PAY_FLAG = 0;
	public static final int CHARGE_RECORD_FLAG = 1;
	public static final int CONSUME_RECORD_FLAG = 2;

	/** 正在下载安装的游戏(包名 -> 游戏), 已安装的游戏, 下载通知的 id */
	public static Map<String, Object> SOFT_INSTALLING = null;
	public static Map<String, Object> SOFT_INSTALLED_MAP = null;
	public static List<Integer> NOTIFY_ID_LIST = null;
}
