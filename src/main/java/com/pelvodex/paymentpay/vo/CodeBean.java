package com.pelvodex.paymentpay.vo;

import java.util.List;

/**
 * 首充码列表（Gson）：{"codes":[{"code","price"}]}
 */
public class CodeBean {

	public List<CodesBean> codes;

	public List<CodesBean> getCodes() {
		return codes;
	}

	public static class CodesBean {

		public String code;

		public double price;

		public boolean selected;

		public String getCode() {
			return code;
		}

		public double getPrice() {
			return price;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
