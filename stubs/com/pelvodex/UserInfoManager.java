package com.pelvodex;

import android.content.Context;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.List;

/**
 * Stand-in for the MuMaYi market app's account store (a separate app that cannot be had here):
 * it holds no accounts and refuses writes.
 */
public class UserInfoManager implements UserDataSource {

	public static UserInfoManager instance;

	public static synchronized UserInfoManager getInstance(Context c) {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	@Override
	public UserBean findUser(String selection, String[] selectionArgs) {
		return null;
	}

	@Override
	public List<UserBean> getAllUsers() {
		return null;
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
