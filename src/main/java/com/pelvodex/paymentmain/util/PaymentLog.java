package com.pelvodex.paymentmain.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class PaymentLog {

	private static final String TAG = "PaymentCenter";
	private static PaymentLog instance;

	public static synchronized PaymentLog getInstance() {
		if (instance == null) {
			instance = new PaymentLog();
		}
		return instance;
	}

	public void d(String msg) {
		Log.d(TAG, msg);
	}

	public void i(String msg) {
		Log.i(TAG, msg);
	}

	public void w(String msg) {
		Log.w(TAG, msg);
	}

	public void E(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
