package com.pelvodex.paymentmain.util;

import com.pelvodex.DomainConfig;

/**
 * 支付中心接口地址, 由 DomainConfig 的域名拼成, 域名变了跟着变
 */
public class PaymentServerInterface {

	/** 检测升级 */
	public static String PELVODEX_PAY_UPDATE;
	/** 用户中心(统计等, 按参数 a 区分) */
	public static String PAYCENTER_USERCENTER_MAINURL;
	/** 可用的支付方式 */
	public static String PELVODEX_ALL_PAYTYPE;
	/** 蚂蚁币(按参数 a 区分) */
	public static String PELVODEX_PAY_MAYI_COIN_MAIN_URL;
	public static String PELVODEX_REQUEST_ORDER_ALIPAY;
	public static String PELVODEX_ALIXPAY_NOTIFY_URL_NEW;
	public static String PELVODEX_REQUEST_ORDER_NEW_MO9;
	public static String PELVODEX_REQUEST_MO9_NEW_PAY_STATUS;
	/** 找回密码页面 */
	public static String PELVODEX_FIND_PASS;

	/** 蚂蚁币接口的参数 a */
	public static final String PELVODEX_PAY_GET_MAYI_ORDER = "getorder";
	public static final String PELVODEX_PAY_SUBMIT_PAY_RESULT = "payresult";
	public static final String PELVODEX_PAY_CARD_CHARGE = "cardcharge";

	/** 登录后由服务器给出 */
	public static String CHARGE_CENTER_WEB_URL = "";
	public static String USER_CENTER_WEB_URL = "";

	static {
		refresh();
	}

	public static void refresh() {
		String pay = DomainConfig.payapiDomain;
		PELVODEX_PAY_UPDATE = DomainConfig.mDomain + "/api/sdk/update";
		PAYCENTER_USERCENTER_MAINURL = DomainConfig.uDomain + "/api/usercenter";
		PELVODEX_ALL_PAYTYPE = pay + "/api/pay/paytype";
		PELVODEX_PAY_MAYI_COIN_MAIN_URL = pay + "/api/pay/mayicoin";
		PELVODEX_REQUEST_ORDER_ALIPAY = pay + "/payment/alipay/get_order.php";
		PELVODEX_ALIXPAY_NOTIFY_URL_NEW = pay + "/payment/alipay/notify.php";
		PELVODEX_REQUEST_ORDER_NEW_MO9 = pay + "/payment/mo9/get_order.php";
		PELVODEX_REQUEST_MO9_NEW_PAY_STATUS = pay + "/payment/mo9/pay_status.php";
		PELVODEX_FIND_PASS = DomainConfig.uDomain + "/findpass";
	}
}
