package com.pelvodex;

import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;

/**
 * 当前登录账号的资料(PaymentConstants.NOW_LOGIN_USER)，供完善资料页面预先填写
 */
public class AccountSession {

	public static AccountSession instance;

	public static synchronized AccountSession getInstance(Context context) {
		if (instance == null) {
			instance = new AccountSession();
		}
		return instance;
	}

	public final UserBean user() {
		return PaymentConstants.NOW_LOGIN_USER;
	}

	public String getUserName() {
		return user().getName();
	}

	public String getPhone() {
		return user().getPhone();
	}

	public String getPassword() {
		return user().getPass();
	}

	/**
	 * @return 账号类型: "auto" 试玩账号, "normal" 普通账号
	 */
	public String getLoginType() {
		return user().getUserType();
	}
}
