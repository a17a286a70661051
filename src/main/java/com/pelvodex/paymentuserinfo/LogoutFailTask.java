package com.pelvodex.paymentuserinfo;

/**
 * 注销请求失败: 没网络时提示没网络, 否则提示服务器的说明
 */
public class LogoutFailTask extends LogoutTask {

	public LogoutFailTask(com.pelvodex.paymentmain.view.LogoutCallback callback) {
		super(callback);
	}

	public LogoutFailTask(VerificationLogoutCallback callback) {
		super(callback);
	}

	public LogoutFailTask(WindowLogoutCallback callback) {
		super(callback);
	}

	@Override
	String message() {
		return result.optInt("errCodeNum") == 0 ? "没网络" : result.optString("loginOutMsg");
	}
}
