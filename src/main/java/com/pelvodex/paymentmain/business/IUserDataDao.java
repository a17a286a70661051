package com.pelvodex.paymentmain.business;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.List;

/**
 * 本地用户数据的数据层接口, 由 UserDataBiz 实现
 * 存储方式：4 内存，5 SD卡，6 内存和SD卡
 */
public interface IUserDataDao {

	void findUserData(FindUserDataListener findUserDataListener);

	boolean insertUser(List<UserBean> userList, int storageType);

	boolean deleteUser(UserBean userBean, int storage);

	boolean updateUser(UserBean userBean, int storageType);
}
