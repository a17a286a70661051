package com.pelvodex.paymentuserinfo.bean;

import java.util.List;

/**
 * 游戏活动列表（Gson）：{"data":[{"title","rule","pic","start_time","end_time"}]}
 */
public class ActivityBean {

	public List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		public String rule;

		public String title;

		public String pic;

		public String end_time;

		public String start_time;

		/** 活动规则 */
		public String getRule() {
			return rule;
		}

		/** 活动标题 */
		public String getTitle() {
			return title;
		}

		/** 活动图片地址 */
		public String getPic() {
			return pic;
		}

		/** 结束时间 */
		public String getEndTime() {
			return end_time;
		}

		/** 开始时间 */
		public String getStartTime() {
			return start_time;
		}
	}
}
