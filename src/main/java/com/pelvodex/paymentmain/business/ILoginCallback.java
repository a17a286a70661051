package com.pelvodex.paymentmain.business;

/**
 * 登录结果, 由游戏实现
 */
public interface ILoginCallback {

	/** loginJson: {login_state, uname, uid, token, session, ...} */
	void onLoginSuccess(String loginJson);

	void onLoginFail(String errorJson, String reason);
}
