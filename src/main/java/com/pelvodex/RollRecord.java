package com.pelvodex;

/**
 * 蚂蚁券使用记录的一项（RollRecordAdapter）
 */
public class RollRecord {

	public String rollPrice;

	public String startPrice;

	public String rollNumber;

	public String useTime;

	public String getRollPrice() {
		return rollPrice;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public String getRollNumber() {
		return rollNumber;
	}

	public String getUseTime() {
		return useTime;
	}
}
