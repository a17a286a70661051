package com.pelvodex.paymentuserinfo;

/**
 * 注销的回答无法读取
 */
public class LogoutErrorTask extends LogoutTask {

	public LogoutErrorTask(com.pelvodex.paymentmain.view.LogoutCallback callback) {
		super(callback);
	}

	public LogoutErrorTask(VerificationLogoutCallback callback) {
		super(callback);
	}

	public LogoutErrorTask(WindowLogoutCallback callback) {
		super(callback);
	}

	@Override
	String message() {
		return "数据响应异常";
	}
}
