package com.pelvodex;

import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;

import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器域名. 所有接口地址都由这里的域名拼成;
 * 域名查询(sdkdomain)返回之前, 所有域名都是设置文件 assets/mmy_service.properties 中的 service.
 */
public class DomainConfig {

	public static final String SETTING = "mmy_service.properties";

	/** 域名查询接口 */
	public static String spareSdkdomainApi = "";
	public static String payDomain = "";
	public static String payapiDomain = "";
	public static String uDomain = "";
	public static String mDomain = "";

	/** 下单 */
	public static String orderHost = "";
	/** 优惠券 */
	public static String couponHost = "";
	/** 充值中心页面 */
	public static String chargeUrl = "";

	public static void init(Context context) {
		Properties setting = new Properties();
		try (InputStream in = context.getAssets().open(SETTING)) {
			setting.load(in);
		} catch (Exception e) {
			PaymentLog.getInstance().E("DomainConfig", e);
		}
		String service = setting.getProperty("service", "");
		spareSdkdomainApi = service + "/api/other/sdkdomain";
		payDomain = payapiDomain = uDomain = mDomain = service;
		refresh();
	}

	public static void setSpareSdkdomainApi(String url) {
		spareSdkdomainApi = url;
	}

	public static void setPayDomain(String domain) {
		payDomain = domain;
		refresh();
	}

	public static void setPayapiDomain(String domain) {
		payapiDomain = domain;
		refresh();
	}

	public static void setUDomain(String domain) {
		uDomain = domain;
		refresh();
	}

	public static void setMDomain(String domain) {
		mDomain = domain;
		refresh();
	}

	/** 域名变了, 各处的接口地址跟着变 */
	static void refresh() {
		orderHost = payapiDomain;
		couponHost = payapiDomain;
		chargeUrl = payDomain + "/charge";
		ApiUrls.refresh();
		PaymentServerInterface.refresh();
	}
}
