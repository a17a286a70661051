package com.pelvodex;

/**
 * 实名认证参数（姓名、身份证号）的编码：UTF-8 的 Base64
 */
public class ParamEncoder {

	public static String encode(String param) {
		return StringCodec.encodeToString(param);
	}
}
