package com.pelvodex.paymentmain.business;

import android.content.Context;

/**
 * 取得账号服务, 实现见 AccountBiz
 */
public abstract class AccountFactory implements IAccountDao {

	public static AccountFactory createFactory(Context context) {
		return AccountBiz.getInstance(context);
	}
}
