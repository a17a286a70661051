package com.pelvodex.paymentmain.util;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 账号列表工具
 */
public class PaymentUserInfoUtil {

	/**
	 * 按登录时间排序，最近登录的在前
	 */
	public static void filterUserLoginTime(List<UserBean> users) {
		Collections.sort(users, new Comparator<UserBean>() {
			@Override
			public int compare(UserBean a, UserBean b) {
				return Long.compare(loginTime(b), loginTime(a));
			}
		});
	}

	public static long loginTime(UserBean user) {
		try {
			return Long.parseLong(user.getLoginTime().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
