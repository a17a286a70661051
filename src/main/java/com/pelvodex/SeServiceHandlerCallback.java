package com.pelvodex;

import android.os.Handler;
import android.os.Message;

import com.unionpay.mobile.android.nocard.views.l;

/**
 * 安全元件连接结果：1 已连接，2 失败或超时；两种情况页面都继续（无安全元件时 getSharedSeService() 为 null）
 */
public final class SeServiceHandlerCallback implements Handler.Callback {
	public final SeServiceConnector connector;

	public SeServiceHandlerCallback(SeServiceConnector connector) {
		this.connector = connector;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != 1 && msg.what != 2) {
			return false;
		}
		if (connector.view instanceof l) {
			((l) connector.view).a();
		}
		return true;
	}
}
