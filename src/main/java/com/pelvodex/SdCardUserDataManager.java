package com.pelvodex;

import android.content.Context;
import android.os.Environment;

import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentUserInfoUtil;
import com.pelvodex.paymentmain.vo.UserBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SD卡上的账号副本：一个编码后的JSON数组文件，换装应用后还能找回账号
 */
public class SdCardUserDataManager implements UserDataSource, UserDataWriter {

	public static final String DIR = "/system/android/user";
	public static final String FILE_NAME = "u.dat";
	public static SdCardUserDataManager instance;
	/** 上次 readUsers 时文件在却读不出 */
	public boolean readFailed;

	public static synchronized SdCardUserDataManager getInstance(Context c) {
		if (instance == null) {
			instance = new SdCardUserDataManager();
		}
		return instance;
	}

	public final String getDirPath() {
		return Environment.getExternalStorageDirectory().toString() + DIR;
	}

	/**
	 * 按编码后的uid查找 (selection 为 "uid=?")
	 */
	@Override
	public UserBean findUser(String selection, String[] selectionArgs) {
		if (selection == null || selectionArgs == null || selectionArgs.length == 0) {
			return null;
		}
		for (UserBean user : readUsers()) {
			if (ChannelEncoder.encode(user.getUid()).equals(selectionArgs[0])) {
				return user;
			}
		}
		return null;
	}

	@Override
	public List<UserBean> getAllUsers() {
		List<UserBean> users = readUsers();
		if (users.isEmpty()) {
			return null;
		}
		PaymentUserInfoUtil.filterUserLoginTime(users);
		return users;
	}

	@Override
	public synchronized boolean insertUsers(List<UserBean> userBeans) {
		if (userBeans == null || userBeans.isEmpty()) {
			return false;
		}
		List<UserBean> users = readUsers();
		if (readFailed) {
			return false; // 不用新账号覆盖读不出的文件
		}
		for (UserBean user : userBeans) {
			int index = indexOf(users, user);
			if (index >= 0) {
				users.remove(index);
			}
			users.add(user);
		}
		return writeUsers(users);
	}

	@Override
	public synchronized boolean updateUser(UserBean user) {
		List<UserBean> users = readUsers();
		int index = indexOf(users, user);
		if (index < 0) {
			return false;
		}
		users.set(index, user);
		return writeUsers(users);
	}

	@Override
	public synchronized boolean deleteUser(UserBean user) {
		List<UserBean> users = readUsers();
		int index = indexOf(users, user);
		if (index < 0) {
			return false;
		}
		users.remove(index);
		return writeUsers(users);
	}

	@Override
	public synchronized boolean deleteAllUsers() {
		return writeUsers(new ArrayList<UserBean>());
	}

	public final int indexOf(List<UserBean> users, UserBean user) {
		for (int i = 0; user != null && i < users.size(); i++) {
			if (users.get(i).getUid().equals(user.getUid())) {
				return i;
			}
		}
		return -1;
	}

	public final List<UserBean> readUsers() {
		List<UserBean> users = new ArrayList<UserBean>();
		readFailed = false;
		try {
			File file = new File(getDirPath(), FILE_NAME);
			if (file.exists()) {
				String text = ChannelEncoder.decode(new String(ExternalFileHelper.getInstance().readFile(file)));
				JSONArray array = new JSONArray(text.length() > 0 ? text : "[]");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					UserBean user = new UserBean();
					user.setUid(json.optString("uid"));
					user.setName(json.optString("name"));
					user.setPass(json.optString("pass"));
					user.setLoginTime(json.optString("logintime"));
					user.setLoginType(json.optString("login_type"));
					user.setPhone(json.optString("phone"));
					user.setUserType(json.optString("user_type"));
					user.setSession(json.optString("session_id"));
					user.setAvator(json.optString("avator"));
					users.add(user);
				}
			}
		} catch (Exception e) {
			readFailed = true;
			PaymentLog.getInstance().E("SdCardUserDataManager", e);
		}
		return users;
	}

	public final boolean writeUsers(List<UserBean> users) {
		try {
			JSONArray array = new JSONArray();
			for (UserBean user : users) {
				JSONObject json = new JSONObject();
				json.put("uid", user.getUid());
				json.put("name", user.getName());
				json.put("pass", user.getPass());
				json.put("logintime", user.getLoginTime());
				json.put("login_type", user.getLoginType());
				json.put("phone", user.getPhone());
				json.put("user_type", user.getUserType());
				json.put("session_id", user.getSession());
				json.put("avator", user.getAvator());
				array.put(json);
			}
			ExternalFileHelper helper = ExternalFileHelper.getInstance();
			if (!helper.prepareFile(getDirPath(), FILE_NAME)) {
				return false;
			}
			helper.writeFile(ChannelEncoder.encode(array.toString()).getBytes(), new File(getDirPath(), FILE_NAME));
			return true;
		} catch (Exception e) {
			PaymentLog.getInstance().E("SdCardUserDataManager", e);
			return false;
		}
	}
}
