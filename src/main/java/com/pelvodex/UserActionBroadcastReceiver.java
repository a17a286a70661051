package com.pelvodex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 登录状态的应用内广播: 注销时通知登录后打开的界面关闭自己.
 * 界面在 onCreate 里 register(this), onDestroy 里 unregisterReceiver.
 */
public class UserActionBroadcastReceiver extends BroadcastReceiver {

	/** 注销, 在清除当前用户之前发出 */
	public static final String ACTION_LOGOUT = "com.pelvodex.paycenter.ACTION_LOGOUT";

	/** 已退出登录, 在清除当前用户之后发出 */
	public static final String ACTION_LOGIN_OUT = "com.pelvodex.paycenter.ACTION_LOGIN_OUT";

	public static final String EXTRA_USER_NAME = "userName";

	public final Activity activity;

	public UserActionBroadcastReceiver(Activity activity) {
		this.activity = activity;
	}

	/** activity 在注销时关闭 */
	public static UserActionBroadcastReceiver register(Activity activity) {
		UserActionBroadcastReceiver receiver = new UserActionBroadcastReceiver(activity);
		IntentFilter filter = new IntentFilter(ACTION_LOGOUT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}

	/** 在本应用内发出 action, 带上用户名 */
	public static void sendLoginOrOutMsgToFinishActivity(String action, Context context, String userName) {
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
				.putExtra(EXTRA_USER_NAME, userName));
	}
}
