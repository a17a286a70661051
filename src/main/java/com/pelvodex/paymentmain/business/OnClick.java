package com.pelvodex.paymentmain.business;

/**
 * 手机号下多个账号的选择
 */
public interface OnClick {

	void onAccountLoggedClick(String uid);

	void onAccountOtherClick(String uid);
}
