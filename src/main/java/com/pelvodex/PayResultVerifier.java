/*
 * Checks the signature in a payment result string and reports a number. It returns 0 when parsing
 * fails, 1 when an RSA signature does not verify, and 2 otherwise, including when the sign type is
 * not RSA.
 */
package com.pelvodex;

import android.util.Log;

import org.json.JSONObject;

/**
 * 支付结果验证
 * 
 */
public class PayResultVerifier {
	// 支付结果字符串
	public String result;

	public PayResultVerifier(String result){
		this.result = result;
	}

	/**
	 * 校验支付结果的签名，解析出错时返回0
	 * 
	 * @return
	 */
	public int checkPaySign() {
		try {
			JSONObject json = JsonParser.parseQuery(result, ";");
			String res = json.getString("result");
			Log.d("PayVerify", "result=" + res);
			// The first and last characters of the result value are dropped. The signed content is
			// the text before "&sign_type=", and if that marker is missing, substring throws and
			// the method returns 0.
			res = res.substring(1, res.length() - 1);
			Log.d("PayVerify", "result=" + res);
			int first = res.indexOf("&sign_type=");
			Log.d("PayVerify", first + "");
			String content = res.substring(0, first);
			Log.d("PayVerify", content);
			json = JsonParser.parseQuery(res, "&");
			String signType = json.getString("sign_type").replace("\"", "");
			String sign = json.getString("sign").replace("\"", "");

			if (signType.equalsIgnoreCase("RSA")) {

				boolean verify = RsaUtil.verify(content, sign, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhN5r9jnSkD99PjNy+Ky8I/9cJHvx1XrZGB0Mg3Qu2vpkIghbItMBU1WwXkdPPgAVnQlInFUolkgVW5KEes03Idj+yIkPsluoySWYNSchNhBpvDAsR/AqTU2NmIyaqPKQ0QjhTEfWAnaWtWb94GqWuhiA/gdN7yD5x/L9RTGk6UJuWbNsaI/rUwdMx9puxIoEhAIT4wp7QfRcz9BtpPnlzXecjnkZ82hRyFv7u4sWkNMmaLFrhk47M+RD75V8cxg4gzKrpGl9vxXL+2Ri4aAEXiKdEO0BGYAN9yjD+BV0KA/yd+p3Fbt2OTEAC+r6auJ1SF2RQXLyUiYXa60zY5zevQIDAQAB");

				// 验证
				if (!verify) {
					return 1;
				}
			}
			return 2;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return 0;
	}
}
