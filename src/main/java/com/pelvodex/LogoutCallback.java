package com.pelvodex;

import android.os.Handler;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONObject;

public class LogoutCallback implements ResponseCallBack {
	public JSONObject response = null;

	public final LoadingDialog2 dialog;

	public final UserCenterFloat floatWindow;

	public LogoutCallback(UserCenterFloat userCenterFloat,
			LoadingDialog2 loadingDialog2) {
		floatWindow = userCenterFloat;
		dialog = loadingDialog2;
	}

	@Override
	public void onFail(Object o) {
		response = (JSONObject) o;
		new Handler(floatWindow.context.getMainLooper())
				.post(new LogoutFailedTask(this));
	}

	@Override
	public void onSuccess(Object o) {
		try {
			response = (JSONObject) o;
			if (response.getString("loginOutCode").equals("success")) {
				new Handler(floatWindow.context.getMainLooper())
						.post(new LogoutSuccessTask(this));
				return;
			}
			new Handler(floatWindow.context.getMainLooper())
					.post(new LogoutRejectedTask(this));
			return;
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenter", e);
		}
		new Handler(floatWindow.context.getMainLooper())
				.post(new LogoutErrorTask(this));
	}

}
