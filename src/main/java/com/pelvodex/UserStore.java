/*
 * Picks the user data source for a type code. Code 0 builds a new LocalUserDataManager on every
 * call, while codes 1, 2 and 3 go through the getInstance method of their managers.
 */
package com.pelvodex;

import android.content.Context;

/**
 * 数据源接口的工厂类
 */
public class UserStore {
	/**
	 * 根据类型返回对应的用户数据源，类型未知时返回null
	 * @param pType 0、1、2、3
	 * @return
	 */
	public static UserDataSource getSource(int pType, Context pContext) {
		UserDataSource result = null;
		switch (pType) {
		case 0:
			result = new LocalUserDataManager(pContext);
			break;
		case 1:
			result = SdCardUserDataManager.getInstance(pContext);
			break;
		case 2:
			result = BroadcastUserDataManager.getInstance(pContext);
			break;
		case 3:
			result = UserInfoManager.getInstance(pContext);
			break;
		default:
			break;
		}
		return result;
	}
}
