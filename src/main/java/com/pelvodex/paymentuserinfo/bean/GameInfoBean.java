package com.pelvodex.paymentuserinfo.bean;

import java.util.List;

/**
 * 游戏礼包列表（Gson）：{"list":[{"apkid","gbname","gbcodeid","code","gbid","status","num","content"}]}
 */
public class GameInfoBean {

	public List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public static class ListBean {

		public String apkid;

		public String gbname;

		public String gbcodeid;

		public String code;

		public String gbid;

		public int status;

		public String num;

		public String content;

		/** 游戏 id */
		public String getApkid() {
			return apkid;
		}

		/** 礼包名 */
		public String getGbname() {
			return gbname;
		}

		/** 礼包码 id */
		public String getGbcodeid() {
			return gbcodeid;
		}

		/** 已领取的礼包码 */
		public String getCode() {
			return code;
		}

		/** 礼包 id */
		public String getGbid() {
			return gbid;
		}

		/** 0 未领取，其他已领取 */
		public int getStatus() {
			return status;
		}

		/** 剩余数量 */
		public String getNum() {
			return num;
		}

		/** 礼包内容 */
		public String getContent() {
			return content;
		}
	}
}
