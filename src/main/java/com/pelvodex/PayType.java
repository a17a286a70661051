package com.pelvodex;

/**
 * 银联支付方式
 */
public final class PayType {
	public static final int TYPE_FIRST = 1;
	public static final int TYPE_SECOND = 2;
}
