package com.pelvodex;

/**
 * 支付与用户中心接口地址, 由 DomainConfig 的域名拼成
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
	}
}
