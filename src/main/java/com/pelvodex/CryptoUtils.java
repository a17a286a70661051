package com.pelvodex;

/**
 * 账号字段的编码：与 ChannelEncoder 同一套字母表，数据库里的账号两边都能读
 */
public class CryptoUtils extends ChannelEncoder {

	public static String encrypt(String str) {
		return encode(str);
	}

	public static String decrypt(String str) {
		return decode(str);
	}
}
