package com.pelvodex.paymentmain.ui.usercenter;

/**
 * 悬浮球, 由 PaymentCenterInstance.createFloat() 交给游戏
 */
public interface PaymentFloatInteface {

	/** 显示在上次的位置, 没有悬浮窗权限时先请用户开启 */
	void show();

	/** 显示在屏幕坐标 (x, y) */
	void show(int x, int y);

	void close();

	int getX();

	int getY();
}
