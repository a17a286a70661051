package com.pelvodex;

/**
 * 登录时间：毫秒数文本，按数值比较先后
 */
public class TimeUtil {

	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis());
	}
}
