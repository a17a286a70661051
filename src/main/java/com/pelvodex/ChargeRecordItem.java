package com.pelvodex;

/**
 * 记录列表的一行：记录和它所在的年份分组
 */
public class ChargeRecordItem {

	public ChargeRecordBean record;

	public String sectionYear;

	public ChargeRecordItem(ChargeRecordBean record, String sectionYear) {
		this.record = record;
		this.sectionYear = sectionYear;
	}

	public ChargeRecordBean getRecord() {
		return record;
	}

	public String getSectionYear() {
		return sectionYear;
	}
}
