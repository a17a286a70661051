package com.pelvodex;

import android.content.Context;

/**
 * 悬浮窗与窗口界面使用的名字，同 LoadingDialog2
 */
public class LoadingDialog extends LoadingDialog2 {

	public LoadingDialog(Context context) {
		super(context);
	}
}
