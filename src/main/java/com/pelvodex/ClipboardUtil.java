package com.pelvodex;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentToast;

/**
 * 复制到剪贴板（不提示，可在子线程调用）与提示
 */
public class ClipboardUtil {

	public static void copy(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public static void showMessage(Context context, String msg) {
		PaymentToast.ToastShort(context, msg);
	}
}
