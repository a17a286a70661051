package com.pelvodex.paymentmain.business;

import android.content.Context;

/**
 * 取得本地用户数据的数据层: UserDataBiz
 */
public class UserDataFactory {

	public static IUserDataDao createDataControllerFactory(Context context) {
		return UserDataBiz.getInstance(context);
	}
}
