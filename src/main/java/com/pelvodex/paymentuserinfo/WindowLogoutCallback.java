/*
 * Handles the reply to a logout request from the user center window on the main thread. Each path
 * stores the reply in result and posts one task built with this callback, which holds the
 * activity, the loading dialog and the reply. A loginOutCode of "success" leads to
 * LogoutSuccessTask, any other code to LogoutRejectedTask, and a failed call to LogoutFailTask.
 */
package com.pelvodex.paymentuserinfo;

import android.os.Handler;

import com.pelvodex.LoadingDialog;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONObject;

/**
 * 注销 回调函数
 */
public class WindowLogoutCallback implements ResponseCallBack {

	public final WindowActivity activity;
	public final LoadingDialog dialog;
	public JSONObject result; // 远程调用的结果json

	public WindowLogoutCallback(WindowActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		result = null;
	}

	@Override
	public void onFail(Object paramObject) {
		result = (JSONObject) paramObject;
		Handler mHandler1 = new Handler(activity.getMainLooper());
		mHandler1.post(new LogoutFailTask(this));
	}

	@Override
	public void onSuccess(Object paramObject) {
		try {
			result = (JSONObject) paramObject;
			if (result.getString("loginOutCode").equals("success")) {
				Handler mHandler1 = new Handler(activity.getMainLooper());
				mHandler1.post(new LogoutSuccessTask(this));
			} else {
				Handler mHandler1 = new Handler(activity.getMainLooper());
				mHandler1.post(new LogoutRejectedTask(this));
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenter", e);
			Handler mHandler1 = new Handler(activity.getMainLooper());
			mHandler1.post(new LogoutErrorTask(this));
		}
	}

}
