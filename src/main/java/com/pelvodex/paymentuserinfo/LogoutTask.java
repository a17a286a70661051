package com.pelvodex.paymentuserinfo;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 注销请求的结果在主线程的处理, 悬浮窗(paymentmain.view.LogoutCallback)、实名认证页(VerificationLogoutCallback)
 * 和游戏内窗口(WindowLogoutCallback)共用: 关掉等待框, 提示; 成功时另清除登录状态, 关闭所在界面.
 */
abstract class LogoutTask implements Runnable {
	final Context context;
	final Dialog dialog;
	final JSONObject result; // 远程调用的结果json
	final Runnable close; // 注销成功后关闭所在界面, 可为 null

	LogoutTask(com.pelvodex.paymentmain.view.LogoutCallback callback) {
		this(callback.window.context, callback.dialog,
				callback.response, null);
	}

	LogoutTask(VerificationLogoutCallback callback) {
		this(callback.activity, null, callback.result, callback.activity::finish);
	}

	LogoutTask(WindowLogoutCallback callback) {
		this(callback.activity, callback.dialog, callback.result,
				callback.activity::closeWindow);
	}

	LogoutTask(Context context, Dialog dialog, JSONObject result, Runnable close) {
		this.context = context;
		this.dialog = dialog;
		this.result = result;
		this.close = close;
	}

	@Override
	public void run() {
		if (dialog != null) {
			dialog.dismiss();
		}
		Toast.makeText(context, message(), Toast.LENGTH_SHORT).show();
	}

	/** 给用户的提示 */
	abstract String message();
}
