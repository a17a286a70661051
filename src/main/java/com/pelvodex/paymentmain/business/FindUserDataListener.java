package com.pelvodex.paymentmain.business;

/**
 * 查找本地用户数据完成
 */
public interface FindUserDataListener {

	void findUserDataComplete();
}
