/*
 * Receives the result of a logout request and picks one of four tasks (fail, success, rejected,
 * error), posting it to the main thread of the float window's context. Each task gets this
 * callback, so the response, dialog and window are open to it as public fields.
 */
package com.pelvodex.paymentmain.view;

import android.os.Handler;

import com.pelvodex.LoadingDialog;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentuserinfo.LogoutErrorTask;
import com.pelvodex.paymentuserinfo.LogoutFailTask;
import com.pelvodex.paymentuserinfo.LogoutRejectedTask;
import com.pelvodex.paymentuserinfo.LogoutSuccessTask;

import org.json.JSONObject;

public class LogoutCallback implements ResponseCallBack {

	public final LoadingDialog dialog;
	public final MmyFloatWindow window;
	
	public LogoutCallback(final MmyFloatWindow window,LoadingDialog dialog) {
		this.window = window;
		this.dialog=dialog;
		response = null;
	}

	/**
	 * Holds the last response; it is set before any task is posted so that the task sees it.
	 */
	public JSONObject response;

	@Override
	public void onFail(final Object obj) {
		response = (JSONObject) obj;
		// A Handler on the main looper makes the task run on the UI thread, whatever thread
		// delivered the callback.
		final Handler handler = new Handler(window.context.getMainLooper());
		handler.post(new LogoutFailTask(this));

	}

	@Override
	public void onSuccess(Object obj) {
		try {
			response = (JSONObject) obj;
			// Only the exact value "success" counts as success; any other value of loginOutCode
			// goes to the rejected task.
			if (response.getString("loginOutCode").equals("success")) {

				final Handler handler = new Handler(window.context.getMainLooper());
				handler.post(new LogoutSuccessTask(this));
			} else {
				final Handler handler = new Handler(window.context.getMainLooper());
				handler.post(new LogoutRejectedTask(this));
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenter", e);
			final Handler handler = new Handler(window.context.getMainLooper());
			handler.post(new LogoutErrorTask(this));
		}

	}

}
