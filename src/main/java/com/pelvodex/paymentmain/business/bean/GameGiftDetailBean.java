package com.pelvodex.paymentmain.business.bean;

import java.util.List;

/**
 * 游戏礼包详情（Gson），字段名即接口返回的 json 键
 */
public class GameGiftDetailBean {

	public String apkid;

	public String apkicon;

	public String apkname;

	public List<ItemBean> list;

	public String getApkid() {
		return apkid;
	}

	public String getApkicon() {
		return apkicon;
	}

	public String getApkname() {
		return apkname;
	}

	public List<ItemBean> getList() {
		return list;
	}

	/**
	 * 一个礼包：status 为 "0" 时尚未复制
	 */
	public static class ItemBean {

		public String gbid;

		public String code_id;

		public String giftname;

		public String desc;

		public String lowertime;

		public String code;

		public String status;

		public String getGbid() {
			return gbid;
		}

		public String getCode_id() {
			return code_id;
		}

		public String getGiftname() {
			return giftname;
		}

		public String getDesc() {
			return desc;
		}

		public String getLowertime() {
			return lowertime;
		}

		public String getCode() {
			return code;
		}

		public String getStatus() {
			return status;
		}
	}
}
