package com.pelvodex;

/**
 * 登录参数 xpassmd：密码的 MD5
 */
public class PasswordEncoder {

	public static String encode(String password) {
		return StringCodec.md5Hex(password);
	}
}
