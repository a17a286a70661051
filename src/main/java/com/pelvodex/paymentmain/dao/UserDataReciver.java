package com.pelvodex.paymentmain.dao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收其它应用回传的账号（extra "users"：UserBean 列表），供 BroadcastUserDataManager 读取
 */
public class UserDataReciver extends BroadcastReceiver {

	public static List<UserBean> users = new ArrayList<UserBean>();

	@Override
	public void onReceive(Context context, Intent intent) {
		Object extra = intent.getSerializableExtra("users");
		if (extra instanceof List) {
			for (Object o : (List<?>) extra) {
				if (o instanceof UserBean) {
					users.add((UserBean) o);
				}
			}
		}
	}
}
