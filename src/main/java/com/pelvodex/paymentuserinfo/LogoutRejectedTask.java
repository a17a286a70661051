package com.pelvodex.paymentuserinfo;

/**
 * 服务器没有同意注销: 提示服务器的说明
 */
public class LogoutRejectedTask extends LogoutTask {

	public LogoutRejectedTask(com.pelvodex.paymentmain.view.LogoutCallback callback) {
		super(callback);
	}

	public LogoutRejectedTask(VerificationLogoutCallback callback) {
		super(callback);
	}

	public LogoutRejectedTask(WindowLogoutCallback callback) {
		super(callback);
	}

	@Override
	String message() {
		return result.optString("loginOutMsg");
	}
}
