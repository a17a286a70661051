package com.pelvodex;

import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;

/**
 * 登录相关标记：用户名→类型、user_type、强制实名认证
 */
public class LoginFlagStore extends PaymentSharedPerferenceUtil {

	public static final String KEY_FORCE_VERIFY = "force_verify";
	public static LoginFlagStore store;

	public LoginFlagStore(Context context) {
		super(context, "pelvodex_login");
	}

	public static synchronized LoginFlagStore getInstance(Context context) {
		if (store == null) {
			store = new LoginFlagStore(context);
		}
		return store;
	}

	public void setForceVerification(boolean force) {
		putBoolean(KEY_FORCE_VERIFY, force);
	}

	/**
	 * 是否强制实名认证
	 */
	public boolean isForceVerification() {
		return getBoolean(KEY_FORCE_VERIFY, false);
	}
}
