/*
 * Supplies the stored accounts by asking over a broadcast instead of reading local storage.
 * getAllUsers sends an intent carrying this package's name, blocks the calling thread for five
 * seconds, then reads whatever the static list in UserDataReciver holds at that point. The
 * instance and the context are static, and each getInstance call replaces the stored context. The
 * other UserDataSource methods do nothing and return null or false.
 */
package com.pelvodex;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentmain.dao.UserDataReciver;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentUserInfoUtil;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.List;

public class BroadcastUserDataManager implements UserDataSource {

	public static BroadcastUserDataManager instance;
	public static Context appContext; 
	public static BroadcastUserDataManager getInstance(Context c){
		appContext = c;
		if (instance == null) {
			instance = new BroadcastUserDataManager();
		}
		return instance;
	}
	
	@Override
	public UserBean findUser(String uid, String[] selectionArgs) {
		return null;
	}

	@Override
	public List<UserBean> getAllUsers() {
		List<UserBean> users = null;
		Intent intent = new Intent();
		intent.putExtra("pkgName", appContext.getPackageName());
		intent.setAction("com.pelvodex.paycenter.needuser");
		appContext.sendBroadcast(intent);
		
		try {
			// Replies that arrive after this five-second wait are not part of this call's result.
			Thread.sleep(5 * 1000);
			PaymentLog.getInstance().d("等待5秒完成/n");
			int count = UserDataReciver.users.size();
			PaymentLog.getInstance().d("总共要到" + count + "份帐号数据");

			if (count > 0) {
				users = UserDataReciver.users;
				PaymentUserInfoUtil.filterUserLoginTime(users);
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("DataManageOtherAppImpl", e);
			users = null;
		}

		return users;
	}

	@Override
	public boolean updateUser(UserBean user) {
		return false;
	}
	
	@Override
	public boolean deleteUser(UserBean user) {
		return false;
	}

	@Override
	public boolean deleteAllUsers() {
		return false;
	}

	@Override
	public boolean insertUsers(List<UserBean> userBeans) {
		return false;
	}
}
