package com.pelvodex.paymentuserinfo;

/**
 * 注销成功: 清除登录状态, 提示, 关闭所在界面
 */
public class LogoutSuccessTask extends LogoutTask {

	public LogoutSuccessTask(com.pelvodex.paymentmain.view.LogoutCallback callback) {
		super(callback);
	}

	public LogoutSuccessTask(VerificationLogoutCallback callback) {
		super(callback);
	}

	public LogoutSuccessTask(WindowLogoutCallback callback) {
		super(callback);
	}

	@Override
	public void run() {
		com.pelvodex.LogoutCallback.logoutLocally(context);
		super.run();
		if (close != null) {
			close.run();
		}
	}

	@Override
	String message() {
		return "您已成功注销";
	}
}
