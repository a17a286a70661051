package com.pelvodex.paymentmain.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示；在非主线程调用时转到主线程显示
 */
public class PaymentToast {

	public static void ToastShort(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void ToastLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	public static void show(final Context context, final String msg, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}
}
