package com.pelvodex;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝 v2 接口(alipay.trade.app.pay)的订单参数与 RSA2 签名
 */
public class AlipayOrderHelper {

	/**
	 * 订单参数, 按参数名排序
	 */
	public static Map<String, String> buildParamMap(String appId, String amount, String subject, String body,
			String orderId, String notifyUrl) throws Exception {
		JSONObject biz = new JSONObject();
		biz.put("timeout_express", "30m");
		biz.put("product_code", "QUICK_MSECURITY_PAY");
		biz.put("total_amount", amount);
		biz.put("subject", subject);
		biz.put("body", body);
		biz.put("out_trade_no", orderId);

		Map<String, String> params = new TreeMap<String, String>();
		params.put("app_id", appId);
		params.put("biz_content", biz.toString());
		params.put("charset", "utf-8");
		params.put("method", "alipay.trade.app.pay");
		params.put("sign_type", "RSA2");
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		params.put("version", "1.0");
		params.put("notify_url", notifyUrl);
		return params;
	}

	/**
	 * 提交给支付宝的参数串, 值做 URL 编码
	 */
	public static String buildParamString(Map<String, String> params) throws Exception {
		return join(params, true);
	}

	/**
	 * 对未编码的参数串签名, 返回 "sign=" + 编码后的签名
	 */
	public static String sign(Map<String, String> params, String rsaKey) throws Exception {
		String sign = RsaUtil.sign(join(params, false), rsaKey, true);
		return "sign=" + URLEncoder.encode(sign, "UTF-8");
	}

	private static String join(Map<String, String> params, boolean encode) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
		}
		return sb.toString();
	}
}
