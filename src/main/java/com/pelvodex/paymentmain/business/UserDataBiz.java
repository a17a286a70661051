/*
 * Finds a saved login account on a worker task by trying up to four user sources in turn, and
 * reads and writes user records in an in-memory store, an SD card store, or both. The first source
 * whose first user has a non-empty name and password wins. That user becomes
 * PaymentConstants.NOW_LOGIN_USER, the whole list becomes ALL_LOGIN_ACCOUNT, copies go to the
 * local stores, and the listener is told. The insert, delete and update methods share one rule:
 * storage code 4 picks memory, 5 the SD card and 6 both, and any other code returns false. Every
 * store lookup uses the static context set by the latest getInstance call.
 */
package com.pelvodex.paymentmain.business;

import android.content.Context;

import com.pelvodex.ChannelEncoder;
import com.pelvodex.UserDataSource;
import com.pelvodex.UserStore;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

// 数据源：0 内存，1 SD卡，2 其它应用，3 电子市场
// 存储方式：4 内存，5 SD卡，6 内存和SD卡
public class UserDataBiz implements IUserDataDao { // 实现dao层的面向接口

	/**
	 * Shared by every caller and replaced on each getInstance call, so background tasks use
	 * whichever context was set last.
	 */
	public static Context context;
	public static UserDataBiz instance;
	public int getTokenCount = 0;

	/**
	 * Creates the shared instance lazily, but stores the context argument on every call, even when
	 * the instance already exists.
	 */
	public static UserDataBiz getInstance(Context con) {
		context = con;
		if (instance == null) {
			instance = new UserDataBiz();
		}
		return instance;
	}

	/**
	 * Hands the search to PaymentThreadPoolManager as a Runnable, so the listener is called from
	 * wherever that task runs. Sources are tried in the order 0, 1, 3, 2, and only the first entry
	 * of each list is checked. For example, if memory yields an empty list and the SD card yields
	 * one user whose password is "", both fail and source 3 is asked next.
	 */
	@Override
	public void findUserData(final FindUserDataListener findUserDataListener) {

		Runnable task = new Runnable() {

			@Override
			public void run() {
				List<UserBean> userBeans;
				try {
					userBeans = UserStore.getSource(0, context).getAllUsers();
					PaymentLog.getInstance().d("在我自己的内存中找.");

					if (userBeans != null
							&& userBeans.size() > 0
							&& userBeans.get(0) != null
							&& userBeans.get(0).getName() != null
							&& !userBeans.get(0).getName().equals("")
							&& userBeans.get(0).getPass() != null
							&& !userBeans.get(0).getPass().equals("")) {
						PaymentLog.getInstance().d("找到了! 数据给出去并把数据保存在sd卡");
						PaymentLog.getInstance().d(
								"username:" + userBeans.get(0).getName());
						PaymentLog.getInstance().d(
								"userid:" + userBeans.get(0).getUid());

						// This is the same object published on the next line, so the login type is
						// visible through NOW_LOGIN_USER.
						userBeans.get(0).setLoginType("loginin"); // 用户登陆模式
						PaymentConstants.NOW_LOGIN_USER = userBeans.get(0); // 向临时用户存数据
						PaymentConstants.ALL_LOGIN_ACCOUNT = userBeans; // 向全局存储所有用户
						insertUser(userBeans, 5); // 保存一多份在sd卡（都已在手机里，不过滤；SD卡按uid替换）
						findUserSuccess(context,
								PaymentConstants.NOW_LOGIN_USER,
								findUserDataListener);

					} else {
						PaymentLog.getInstance().d("内存中没有,在SD卡里面去找.");

						// Reached when the memory list is null or empty, or when its first entry
						// lacks a name or password.
						userBeans = UserStore.getSource(1, context).getAllUsers();
						if (userBeans != null
								&& userBeans.size() > 0
								&& userBeans.get(0) != null
								&& userBeans.get(0).getName() != null
								&& !userBeans.get(0).getName().equals("")
								&& userBeans.get(0).getPass() != null
								&& !userBeans.get(0).getPass().equals("")) {
							PaymentLog.getInstance().d(
									"找到了! 数据给出去并把数据保存在内存");
							PaymentConstants.NOW_LOGIN_USER = userBeans.get(0);// 向临时用户存数据
							PaymentConstants.NOW_LOGIN_USER
									.setLoginType("loginin");
							PaymentConstants.ALL_LOGIN_ACCOUNT = userBeans;// 向全局存储所有用户
							// Copies go back to memory only for users whose uid is not already
							// held there with a non-blank name.
							insertUserList(userBeans, 4);
							findUserSuccess(context,
									PaymentConstants.NOW_LOGIN_USER,
									findUserDataListener);
						} else {
							PaymentLog.getInstance().d("sd卡也没有，找电子市场把.");

							userBeans = UserStore.getSource(3, context)
									.getAllUsers();
							if (userBeans != null && userBeans.size() > 0
									&& userBeans.get(0) != null
									&& userBeans.get(0).getName() != null
									&& !userBeans.get(0).getName().equals("")
									&& userBeans.get(0).getPass() != null
									&& !userBeans.get(0).getPass().equals("")) {
								// Users from source 3 are filtered against memory, then written to
								// both memory and the SD card (code 6).
								PaymentLog.getInstance().d("找到了! 数据给出去并把数据保存在sd卡和内存中");
								// 从电子市场把数据取出来
								PaymentConstants.NOW_LOGIN_USER = userBeans
										.get(0); // 向临时用户存数据
								PaymentConstants.NOW_LOGIN_USER
										.setLoginType("loginin"); // 用户登陆模式
								PaymentConstants.ALL_LOGIN_ACCOUNT = userBeans;// 向全局存储所有用户
								// 存到本地SD卡和内存
								insertUserList(userBeans, 6);
								findUserSuccess(context,
										PaymentConstants.NOW_LOGIN_USER,
										findUserDataListener);

							} else {
								PaymentLog.getInstance().d("电子市场也没有,去找其它应用要.");

								// This is the last source tried, and failing it ends the search.
								userBeans = UserStore.getSource(2, context)
										.getAllUsers();
								if (userBeans != null
										&& userBeans.size() > 0
										&& userBeans.get(0) != null
										&& userBeans.get(0).getName() != null
										&& !userBeans.get(0).getName()
												.equals("")
										&& userBeans.get(0).getPass() != null
										&& !userBeans.get(0).getPass()
												.equals("")) {
									PaymentLog.getInstance().d(
											"找到了! 数据给出去并把数据保存在sd卡和内存中");
									// 从其它软件把数据取出来
									// 向临时用户存数据(解析出来的)
									PaymentConstants.NOW_LOGIN_USER = userBeans
											.get(0);
									PaymentConstants.NOW_LOGIN_USER
											.setLoginType("loginin"); // 用户登陆模式
									PaymentConstants.ALL_LOGIN_ACCOUNT = userBeans;// 向全局存储所有用户
									insertUserList(userBeans, 6);

									findUserSuccess(context,
											PaymentConstants.NOW_LOGIN_USER,
											findUserDataListener);
								} else {
									// Float-operation mode suppresses this callback, the same rule
									// findUserSuccess applies.
									if (!PaymentConstants.MMY_IS_FLOAT_OPREATE) {
										findUserDataListener
												.findUserDataComplete();
									}

								}

							}
						}
					}
				} catch (Exception e) {
					// Any exception from a source, a store or the listener ends the search here
					// and hands over to PaymentCenterInstance.go2Login instead of calling the
					// listener.
					PaymentLog.getInstance().E("UserDataBiz", e);
					PaymentCenterInstance.getInstance(
							UserDataBiz.context).go2Login(context);
				}

			}
		};

		PaymentThreadPoolManager.getInstance().addTask(task);

	}

	/**
	 * Saves loginType "loginin" in shared preferences before calling the listener, so the stored
	 * mode is in place when the caller reacts. Nothing happens in float mode or when the name or
	 * password is null. Empty strings are not rejected here, but findUserData has already screened
	 * them.
	 */
	private void findUserSuccess(Context context, UserBean userBean,
			FindUserDataListener findUserDataListener) {
		if (!PaymentConstants.MMY_IS_FLOAT_OPREATE) {
			if (userBean != null && userBean.getName() != null
					&& userBean.getPass() != null) {
				/* 如果获取到用户后，记得保存一下用户登陆模式 */
				PaymentSharedPerferenceUtil.getInstance(context)
						.putString("loginType", "loginin");
				findUserDataListener.findUserDataComplete();
			}
		}
	}

	/**
	 * For code 6 both inserts always run, even if the memory insert fails, and the result is true
	 * only when both report success.
	 */
	@Override
	public boolean insertUser(List<UserBean> userList, int storageType) {
		UserDataSource localStorageStore = UserStore.getSource(0, context);
		UserDataSource externalStorageStore = UserStore.getSource(1, context);

		boolean insertResult = false;
		switch (storageType) {
		case 4:
			insertResult = localStorageStore.insertUsers(userList);
			break;
		case 5:
			insertResult = externalStorageStore.insertUsers(userList);
			break;

		case 6:
			boolean local = localStorageStore.insertUsers(userList);
			boolean external = externalStorageStore.insertUsers(userList);
			if (local && external) {
				insertResult = true;
			} else {
				insertResult = false;
			}
			break;

		}

		return insertResult;
	}

	/**
	 * A null userBean means clear the whole store instead of deleting one record.
	 */
	@Override
	public boolean deleteUser(UserBean userBean, int storage) {

		UserDataSource localStorageStore = UserStore.getSource(0, context);
		UserDataSource externalStorageStore = UserStore.getSource(1, context);
		boolean deleteResult = false;
		if (userBean == null) {
			switch (storage) {
			case 4:
				deleteResult = localStorageStore.deleteAllUsers();
				break;
			case 5:
				deleteResult = externalStorageStore.deleteAllUsers();
				break;
			case 6:
				boolean local = localStorageStore.deleteAllUsers();
				boolean external = externalStorageStore.deleteAllUsers();
				if (local && external) {
					// Only a full wipe of both stores clears the current login user. Wiping one
					// store, or deleting a single user, leaves NOW_LOGIN_USER as it was.
					PaymentConstants.NOW_LOGIN_USER = null;
					deleteResult = true;
				}
				break;

			}
		} else {

			switch (storage) {
			case 4:
				deleteResult = localStorageStore.deleteUser(userBean);
				break;
			case 5:
				deleteResult = externalStorageStore.deleteUser(userBean);
				break;
			case 6:
				boolean local = localStorageStore.deleteUser(userBean);
				boolean external = externalStorageStore.deleteUser(userBean);
				if (local && external) {
					deleteResult = true;
				}
				break;

			}
		}

		return deleteResult;
	}

	/**
	 * Follows the same storage-code rule as insertUser. For code 6 the SD card update runs even if
	 * the memory update fails.
	 */
	@Override
	public boolean updateUser(UserBean userBean, int storageType) {
		UserDataSource localStorageStore = UserStore.getSource(0, context);
		UserDataSource externalStorageStore = UserStore.getSource(1, context);
		boolean updateResult = false;
		switch (storageType) {
		case 4:
			updateResult = localStorageStore.updateUser(userBean);
			break;
		case 5:
			updateResult = externalStorageStore.updateUser(userBean);
			break;

		case 6:
			boolean local = localStorageStore.updateUser(userBean);
			boolean external = externalStorageStore.updateUser(userBean);
			if (local && external) {
				updateResult = true;
			}
			break;

		}

		return updateResult;
	}

	/**
	 * Drops users already in the memory store before inserting, so with code 6 the SD card skips
	 * them too. Each uid is encoded with ChannelEncoder before the uid=? lookup. For example,
	 * given users A, B and C, where memory holds A with name "x" and B with name "  ", only B and
	 * C are inserted.
	 */
	private boolean insertUserList(List<UserBean> userBeans, int storageType) {

		List<UserBean> noExistUserBean = new ArrayList<UserBean>();
		// 遍历自身的内存，判断已存在的用户，就不要保存
		for (int i = 0; i < userBeans.size(); i++) {
			UserDataSource localStorageStore = UserStore.getSource(0, context);
			UserBean findUserBean = localStorageStore.findUser(
					"uid=?",
					new String[] { ChannelEncoder.encode(userBeans.get(i)
							.getUid()) });
			if (findUserBean == null
					|| findUserBean.getName() == null
					|| findUserBean.getName().trim().length() <= 0) {
				noExistUserBean.add(userBeans.get(i));
			}

		}

		// An empty filtered list is still passed on, and the result is whatever the chosen stores
		// report for it.
		return insertUser(noExistUserBean, storageType);

	}
}
