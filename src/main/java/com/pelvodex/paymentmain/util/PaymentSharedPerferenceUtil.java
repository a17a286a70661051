package com.pelvodex.paymentmain.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 存取
 */
public class PaymentSharedPerferenceUtil {

	public static PaymentSharedPerferenceUtil instance;
	public final SharedPreferences sp;

	public PaymentSharedPerferenceUtil(Context context, String name) {
		sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static synchronized PaymentSharedPerferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentSharedPerferenceUtil(context, "pelvodex_payment");
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public void putInteger(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}
}
