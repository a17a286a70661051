package com.pelvodex.paymentmain.business;

/**
 * SDK 初始化结果, 由游戏实现
 */
public interface InitCallBack {

	void initSuccess(String msg);

	void initFail(String msg);
}
