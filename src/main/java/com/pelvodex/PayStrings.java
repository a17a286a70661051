package com.pelvodex;

/**
 * 银联支付页的提示文字
 */
public final class PayStrings {
	public static final PayStrings current = new PayStrings();

	public final String loadingMessage = "正在支付，请稍候...";
}
