package com.pelvodex;

import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;

/**
 * 支付界面的设置存取
 */
public class PreferenceHelper extends PaymentSharedPerferenceUtil {

	public static PreferenceHelper helper;

	public PreferenceHelper(Context context) {
		super(context, "pelvodex_pay");
	}

	public static synchronized PreferenceHelper getInstance(Context context) {
		if (helper == null) {
			helper = new PreferenceHelper(context);
		}
		return helper;
	}
}
