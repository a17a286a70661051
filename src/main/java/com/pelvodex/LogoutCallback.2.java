package com.pelvodex;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONObject;

/**
 * 注销回调类
 */
public class LogoutCallback implements ResponseCallBack {
	public JSONObject rsp = null;
	public final FloatMenuController controller;
	
	public LogoutCallback(FloatMenuController controller){
		this.controller = controller;
	}

	@Override
	public void onFail(Object response) {
		this.rsp = (JSONObject) response;

		new Handler(FloatMenuController.getContextFrom(controller).getMainLooper()).post(new FailTask());

	}

	@Override
	public void onSuccess(Object response) {
		try {
			rsp = (JSONObject) response;

			if (rsp.getString("loginOutCode").equals("success")) {
				new Handler(FloatMenuController.getContextFrom(controller).getMainLooper())
						.post(new SuccessTask());

			} else {

				new Handler(FloatMenuController.getContextFrom(controller).getMainLooper())
						.post(new ErrorTask());
			}

		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenter", e);
			new Handler(FloatMenuController.getContextFrom(controller).getMainLooper())
					.post(new ExceptionTask());
		}
	}

	/**
	 * 注销失败的一些响应
	 * 
	 */
	final class FailTask implements Runnable {
		@Override
		public void run() {
			//没网络时提示
			if (rsp.optInt("errCodeNum") == 0) {
				Toast.makeText(FloatMenuController.getContextFrom(controller), "没网络",
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(FloatMenuController.getContextFrom(controller),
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
			Toast.makeText(FloatMenuController.getContextFrom(controller), rsp.optString("loginOutMsg"),
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * 处理成功注销之后的一系列事情,释放个资源
	 */
	final class SuccessTask implements Runnable {
		@Override
		public void run() {
			
			new LocalUserDataManager(FloatMenuController.getContextFrom(controller)).updateUser(PaymentConstants.NOW_LOGIN_USER);
			// 推出登陆，通知之前登陆的activity finish.
		UserActionBroadcastReceiver
		.sendLoginOrOutMsgToFinishActivity(
		UserActionBroadcastReceiver.ACTION_LOGOUT,
		FloatMenuController.getContextFrom(controller), PaymentConstants.NOW_LOGIN_USER
		.getName());

			String userName = PaymentConstants.NOW_LOGIN_USER.getName();
			PaymentConstants.NOW_LOGIN_USER = null;
			
			PaymentConstants.SESSIONID = null;
			// 更新登陆状态
			if (TextUtils.isEmpty(SpUtils.getPreference(
					FloatMenuController.getContextFrom(controller),
					PaymentConstants.EXIT_FINSH_ACTIVITY_PACKAGENAME,
					PaymentConstants.EXIT_FINSH_ACTIVITY_PACKAGENAME)
					.toString())) {// 还没有记录包名
				SpUtils.putPreference(
						FloatMenuController.getContextFrom(controller),
						PaymentConstants.EXIT_FINSH_ACTIVITY_PACKAGENAME,
						FloatMenuController.getContextFrom(controller).getPackageName());
			}

			UserActionBroadcastReceiver
					.sendLoginOrOutMsgToFinishActivity(
							UserActionBroadcastReceiver.ACTION_LOGIN_OUT,
							FloatMenuController.getContextFrom(controller), userName);
			
			Toast.makeText(FloatMenuController.getContextFrom(controller), "您已成功注销", Toast.LENGTH_SHORT).show();
			controller.hideFloatMenu();
		}
	}

	/**
	 * java异常情况
	 */
	final class ExceptionTask implements Runnable {
		@Override
		public void run() {
			Toast.makeText(FloatMenuController.getContextFrom(controller),
					"数据响应异常", Toast.LENGTH_SHORT).show();
		}
	}
}
