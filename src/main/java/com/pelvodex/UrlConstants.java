package com.pelvodex;

/**
 * 绑定校验接口地址, 由 DomainConfig 的域名拼成
 */
public class UrlConstants {

	/** 发验证码, 与 ApiUrls.SEND_CODE 同一接口 */
	public static String bindEntrysUrl;
	/** 提交验证码 */
	public static String bindPhoneUrl;

	static {
		refresh();
	}

	static void refresh() {
		bindEntrysUrl = ApiUrls.SEND_CODE;
		bindPhoneUrl = DomainConfig.uDomain + "/api/user/bind_entry";
	}
}
