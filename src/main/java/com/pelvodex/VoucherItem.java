package com.pelvodex;

/**
 * 蚂蚁券明细的一项（VoucherAdapter）
 */
public class VoucherItem {

	public String price;

	public String startPrice;

	public String number;

	public String expirationTime;

	public String remainingDays;

	public String getPrice() {
		return price;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public String getNumber() {
		return number;
	}

	public String getExpirationTime() {
		return expirationTime;
	}

	/** "0" 表示已过期 */
	public String getRemainingDays() {
		return remainingDays;
	}
}
