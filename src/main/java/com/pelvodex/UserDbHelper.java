package com.pelvodex;

import android.content.Context;

/**
 * AccountDatabase 用的名字，与 LocalUserDataManager 的 DbHelper 是同一个库
 */
public class UserDbHelper extends DbHelper {

	public UserDbHelper(Context context) {
		super(context);
	}
}
