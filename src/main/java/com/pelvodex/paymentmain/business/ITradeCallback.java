package com.pelvodex.paymentmain.business;

/**
 * 支付结果, 由游戏实现
 */
public interface ITradeCallback {

	void onTradeSuccess(String orderId, String productName, String productPrice);

	void onTradeFail(String orderId, String message);

	void onTradeCancel(String orderId);
}
