package com.pelvodex;

import com.pelvodex.paymentmain.vo.UserBean;

/**
 * 登录界面查找、更新本地账号
 */
public interface AccountDao {

	UserBean findUser(String selection, String[] selectionArgs);

	boolean updateUser(UserBean user);
}
