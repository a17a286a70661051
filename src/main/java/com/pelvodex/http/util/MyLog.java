package com.pelvodex.http.util;

import android.util.Log;

/**
 * 网络请求日志
 */
public class MyLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
