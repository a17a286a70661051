package com.pelvodex;

import android.util.Log;

/**
 * 银联插件日志
 */
public final class UpLog {
	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
