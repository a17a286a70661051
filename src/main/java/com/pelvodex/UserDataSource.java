package com.pelvodex;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.List;

/**
 * 用户数据源：本地数据库、SD卡、其它应用、电子市场
 */
public interface UserDataSource {

	UserBean findUser(String selection, String[] selectionArgs);

	List<UserBean> getAllUsers();

	boolean updateUser(UserBean user);

	boolean deleteUser(UserBean user);

	boolean deleteAllUsers();

	boolean insertUsers(List<UserBean> userBeans);
}
