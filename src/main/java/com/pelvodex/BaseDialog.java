package com.pelvodex;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

/**
 * 按名字加载布局的对话框, 布局和控件都用 ResourceUtil 按名字查找
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	/** 设置布局, 之后即可查找控件 */
	public void setLayout(String layoutName) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(layoutName));
	}

	public View findViewByName(String name) {
		return findViewById(ResourceUtil.getId(name));
	}

	/** 在主线程执行(回调可能来自后台线程) */
	public void runOnUiThread(Runnable action) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			action.run();
		} else {
			new Handler(Looper.getMainLooper()).post(action);
		}
	}
}
