/*
 * Receives the result of a logout request, closes any waiting dialog and passes the outcome to one
 * of four Runnable tasks posted to the context's main looper, where the toasts are shown. The
 * response is kept in the shared rsp field so that the task, run later, can read its message. On
 * success, the static logoutLocally clears the logged-in user and session, records the package
 * name, broadcasts the logout and notifies the game's registered callback.
 */
package com.pelvodex;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvodex.paymentmain.business.ILogoutCallback;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONObject;

/**
 * 注销回调类
 */
public class LogoutCallback implements ResponseCallBack {
	/**
	 * Written by onFail and onSuccess before a task is posted; the tasks read it when they run on
	 * the main thread.
	 */
	public JSONObject rsp = null;
	public final Context context;
	public final LoadingDialog dialog; // 悬浮球注销时的等待框
	public final UserCenterFloat floatWindow;
	public final FloatMenuController controller;

	/**
	 * Used by the floating ball. Only this form has a dialog to close, and controller stays null,
	 * so SuccessTask hides no menu.
	 */
	public LogoutCallback(UserCenterFloat userCenterFloat,
			LoadingDialog loadingDialog) {
		floatWindow = userCenterFloat;
		dialog = loadingDialog;
		context = userCenterFloat.context;
		controller = null;
	}

	public LogoutCallback(FloatMenuController controller){
		this.controller = controller;
		context = controller.context;
		floatWindow = null;
		dialog = null;
	}

	@Override
	public void onFail(Object response) {
		this.rsp = (JSONObject) response;
		dismissDialog();

		new Handler(context.getMainLooper()).post(new FailTask());

	}

	@Override
	public void onSuccess(Object response) {
		dismissDialog();
		try {
			rsp = (JSONObject) response;

			// getString throws when "loginOutCode" is absent, and a response that is not a
			// JSONObject fails the cast above. Both land in the catch and show ExceptionTask's
			// toast.
			if (rsp.getString("loginOutCode").equals("success")) {
				new Handler(context.getMainLooper())
						.post(new SuccessTask());

			} else {

				new Handler(context.getMainLooper())
						.post(new ErrorTask());
			}

		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenter", e);
			new Handler(context.getMainLooper())
					.post(new ExceptionTask());
		}
	}

	/**
	 * 注销失败的一些响应
	 * 
	 */
	final class FailTask implements Runnable {
		/**
		 * optInt gives 0 when "errCodeNum" is missing or not numeric, so such failures are shown
		 * as having no network.
		 */
		@Override
		public void run() {
			//没网络时提示
			if (rsp.optInt("errCodeNum") == 0) {
				Toast.makeText(context, "没网络",
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(context,
						rsp.optString("loginOutMsg"), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 注销没有成功
	 */
	final class ErrorTask implements Runnable {
		@Override
		public void run() {
			Toast.makeText(context, rsp.optString("loginOutMsg"),
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * 处理成功注销之后的一系列事情,释放个资源
	 */
	final class SuccessTask implements Runnable {
		@Override
		public void run() {
			
			logoutLocally(context);
			
			Toast.makeText(context, "您已成功注销", Toast.LENGTH_SHORT).show();
			if (controller != null) {
				controller.hideFloatMenu();
			}
		}
	}

	/** 关掉等待框 */
	public final void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 注销成功后清除本地的登录状态, 通知之前登陆的activity和游戏 (各个注销回调共用)
	 */
	public static void logoutLocally(Context context) {
		new LocalUserDataManager(context).updateUser(PaymentConstants.NOW_LOGIN_USER);
		// 推出登陆，通知之前登陆的activity finish.
		UserActionBroadcastReceiver
		.sendLoginOrOutMsgToFinishActivity(
		UserActionBroadcastReceiver.ACTION_LOGOUT,
		context, PaymentConstants.NOW_LOGIN_USER
		.getName());

		// The name is read before the user is cleared so that the second broadcast and the game
		// callback still get it. updateUser and the first broadcast above must likewise run while
		// NOW_LOGIN_USER is still set.
		String userName = PaymentConstants.NOW_LOGIN_USER.getName();
		PaymentConstants.NOW_LOGIN_USER = null;
		
		PaymentConstants.SESSIONID = null;
		// 更新登陆状态
		if (TextUtils.isEmpty(SpUtils.getPreference(
				context,
				PaymentConstants.EXIT_FINSH_ACTIVITY_PACKAGENAME, "")
				.toString())) {// 还没有记录包名
			// Stored only when nothing is recorded yet, so the first package to log out keeps the
			// value.
			SpUtils.putPreference(
					context,
					PaymentConstants.EXIT_FINSH_ACTIVITY_PACKAGENAME,
					context.getPackageName());
		}

		UserActionBroadcastReceiver
				.sendLoginOrOutMsgToFinishActivity(
						UserActionBroadcastReceiver.ACTION_LOGIN_OUT,
						context, userName);
		
		// The game callback is reached only when a PaymentCenterInstance exists and returns one.
		ILogoutCallback gameCallback = PaymentCenterInstance.instance == null ? null
				: PaymentCenterInstance.instance.getLogoutCallback();
		if (gameCallback != null) {
			gameCallback.onLogoutSuccess(userName);
		}
	}

	/**
	 * java异常情况
	 */
	final class ExceptionTask implements Runnable {
		@Override
		public void run() {
			Toast.makeText(context,
					"数据响应异常", Toast.LENGTH_SHORT).show();
		}
	}
}
