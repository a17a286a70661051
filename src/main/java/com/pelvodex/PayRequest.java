package com.pelvodex;

/**
 * 银联支付请求：模式、开关、标志位、指定渠道与附加信息
 */
public final class PayRequest {
	public String mode;
	public boolean enabled;
	public int flags;
	public String payChannel;
	public String extraInfo;
}
