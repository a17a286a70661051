package com.pelvodex.paymentmain.business;

/**
 * 用户同意权限与隐私说明后的回调, 由游戏实现
 */
public interface JurisdictionCallback {

	void onAgree();

	/** 已经同意过: 与 onAgree 同一处理 */
	default void onAfterConsent() {
		onAgree();
	}
}
