package com.pelvodex;

/**
 * CheckCodeActivity 对 EncodeUtil 的叫法：encrypt(encode(pwd)) 与 BindMailActivity 的
 * EncodeUtil.encode(EncodeUtil.decode(pass)) 得到同一个 pwd
 */
public class EncryptUtil {

	public static String encode(String str) throws Exception {
		return EncodeUtil.decode(str);
	}

	public static String encrypt(String str) throws Exception {
		return EncodeUtil.encode(str);
	}
}
