package com.pelvodex;

/**
 * 登录相关接口地址, 由 DomainConfig 的域名拼成; 同一接口的几个名字是同一个地址
 */
public class ApiUrls2 {

	/** 账号密码登录 */
	public static String LOGIN_URL;
	/** 短信验证码登录 */
	public static String loginUrl;
	/** 选中手机号下的账号登录 */
	public static String URL_LOGIN;
	public static String smsCodeUrl;
	/** 手机号下的账号 */
	public static String URL_GETACCOUNT_NEW;
	public static String REAL_NAME_VERIFY;
	/** 用户协议与隐私协议 */
	public static String AGREEMENT_URL;
	public static String agreementUrl;
	public static String GET_AGRE_URLS;
	/** 是否强制实名 */
	public static String USER_STATUS_URL;
	public static String forceCheckUrl;
	public static String GET_IDENTIFY_FORCE;

	static {
		refresh();
	}

	static void refresh() {
		String user = DomainConfig.uDomain;
		LOGIN_URL = user + "/api/user/login";
		loginUrl = user + "/api/user/phone_login";
		URL_LOGIN = user + "/api/user/uid_login";
		smsCodeUrl = user + "/api/user/sms_code";
		URL_GETACCOUNT_NEW = user + "/api/user/phone_accounts";
		REAL_NAME_VERIFY = user + "/api/user/real_name";
		AGREEMENT_URL = agreementUrl = GET_AGRE_URLS = user + "/api/user/agreement";
		USER_STATUS_URL = forceCheckUrl = GET_IDENTIFY_FORCE = user + "/api/user/force_check";
	}
}
