package com.pelvodex.paymentmain.business.bean;

import java.util.List;

/**
 * 手机号下的多个帐号（Gson）：{"xinfo":{"logged_account":[..],"other_account":[..]}}
 */
public class MultaccountBean {

	public XinfoBean xinfo;

	public XinfoBean getXinfo() {
		return xinfo;
	}

	public static class XinfoBean {

		public List<LoggedAccountBean> logged_account;

		public List<OtherAccountBean> other_account;

		public List<LoggedAccountBean> getLogged_account() {
			return logged_account;
		}

		public List<OtherAccountBean> getOther_account() {
			return other_account;
		}

		/**
		 * 在本游戏登录过的帐号
		 */
		public static class LoggedAccountBean {

			public String uid;

			public String username;

			public String lastlogintime;

			public String getUid() {
				return uid;
			}

			public String getUsername() {
				return username;
			}

			public String getLastlogintime() {
				return lastlogintime;
			}
		}

		/**
		 * 其他帐号
		 */
		public static class OtherAccountBean {

			public String uid;

			public String username;

			public String getUid() {
				return uid;
			}

			public String getUsername() {
				return username;
			}
		}
	}
}
