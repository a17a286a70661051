package com.pelvodex.paymentmain.business.bean;

import java.util.List;

/**
 * 游戏礼包详情 (Gson): {apkid, apkname, apkicon, list:[{gbid, code_id, giftname, desc, lowertime, code, status}]}
 */
public class GameGiftDetailBean {

	private String apkid;
	private String apkname;
	private String apkicon;
	private List<ItemBean> list;

	public String getApkid() {
		return apkid;
	}

	public String getApkname() {
		return apkname;
	}

	public String getApkicon() {
		return apkicon;
	}

	public List<ItemBean> getList() {
		return list;
	}

	public static class ItemBean {

		private String gbid;
		private String code_id;
		private String giftname;
		private String desc;
		private String lowertime;
		private String code;
		/** "0" 未领取 */
		private String status;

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
