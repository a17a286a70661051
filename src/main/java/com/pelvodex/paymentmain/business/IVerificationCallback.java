package com.pelvodex.paymentmain.business;

/**
 * 实名认证结果, 由游戏实现
 */
public interface IVerificationCallback {

	void onVerificationSuccess(String result);

	void onVerificationFail(String message);
}
