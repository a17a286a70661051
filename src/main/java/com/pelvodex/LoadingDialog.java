package com.pelvodex;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * 等待提示框，布局 paycenter_dialog_loading
 */
public class LoadingDialog extends Dialog {

	public final TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId("paycenter_dialog_loading"));
		messageView = (TextView) findViewById(ResourceUtil.getId("tv_loading_message"));
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
