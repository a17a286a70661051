package com.pelvodex;

/**
 * 银联下单页的提示文字
 */
public enum PaymentEnums {
	instance;

	public final String message = "正在处理，请稍候...";
}
