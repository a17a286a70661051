package com.pelvodex.paymentpay.vo;

import java.util.List;

/**
 * 优惠券列表（Gson）：{"data":{"list":[{"title","amount","endTime","status"}]}}
 */
public class CouponBean {

	public DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		public List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}

		/**
		 * 一张优惠券：status "0" 可用，"1" 已使用，"2" 已过期
		 */
		public static class ListBean {

			public String id;

			public String title;

			public String amount;

			public String endTime;

			public String status;

			public boolean selected;

			public String getTitle() {
				return title;
			}

			public String getAmount() {
				return amount;
			}

			public String getEndTime() {
				return endTime;
			}

			public String getStatus() {
				return status;
			}

			public boolean isSelected() {
				return selected;
			}

			public void setSelected(boolean selected) {
				this.selected = selected;
			}
		}
	}
}
