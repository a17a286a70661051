package com.pelvodex.paymentmain.business;

/**
 * 注销结果, 由游戏实现
 */
public interface ILogoutCallback {

	void onLogoutSuccess(String userName);

	void onLogoutFail(String message);
}
