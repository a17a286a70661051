package com.pelvodex;

/**
 * 支付、用户中心、登录与停服公告接口地址, 由 DomainConfig 的域名拼成
 */
public class ApiUrls {

	public static String CODE_LIST_URL;
	public static String PAY_VOUCHER_URL;
	public static String VOUCHER_BALANCE_URL;
	public static String WECHAT_ORDER_URL;
	/** 绑定邮箱发验证码 */
	public static String SEND_CODE;
	public static String BIND_EMAIL;
	public static String UNBIND_EMAIL;
	/** 账号密码登录 */
	public static String LOGIN_URL;
	/** 短信验证码登录 */
	public static String PHONE_LOGIN_URL;
	/** 选中手机号下的账号登录 */
	public static String UID_LOGIN_URL;
	public static String SMS_CODE_URL;
	/** 手机号下的账号 */
	public static String PHONE_ACCOUNTS_URL;
	public static String REAL_NAME_VERIFY;
	/** 用户协议与隐私协议 */
	public static String AGREEMENT_URL;
	/** 是否强制实名 */
	public static String FORCE_CHECK_URL;
	/** 绑定校验: 提交验证码 */
	public static String BIND_ENTRY_URL;
	/** 游戏停服公告 */
	public static String GAME_STATUS_URL;

	static {
		refresh();
	}

	static void refresh() {
		String pay = DomainConfig.payapiDomain;
		String user = DomainConfig.uDomain;
		CODE_LIST_URL = pay + "/api/pay/code_list";
		PAY_VOUCHER_URL = pay + "/api/voucher/pay";
		VOUCHER_BALANCE_URL = pay + "/api/voucher/balance";
		WECHAT_ORDER_URL = pay + "/payment/wechat/get_order.php";
		SEND_CODE = user + "/api/user/bind_code";
		BIND_EMAIL = user + "/api/user/bind_email";
		UNBIND_EMAIL = user + "/api/user/unbind_email";
		LOGIN_URL = user + "/api/user/login";
		PHONE_LOGIN_URL = user + "/api/user/phone_login";
		UID_LOGIN_URL = user + "/api/user/uid_login";
		SMS_CODE_URL = user + "/api/user/sms_code";
		PHONE_ACCOUNTS_URL = user + "/api/user/phone_accounts";
		REAL_NAME_VERIFY = user + "/api/user/real_name";
		AGREEMENT_URL = user + "/api/user/agreement";
		FORCE_CHECK_URL = user + "/api/user/force_check";
		BIND_ENTRY_URL = user + "/api/user/bind_entry";
		GAME_STATUS_URL = DomainConfig.mDomain + "/api/sdk/game_status";
	}
}
