package com.pelvodex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 确认框，布局 paycenter_dialog_confirm：确定时回调 ConfirmListener
 */
public class ConfirmDialog extends Dialog {

	public interface ConfirmListener {
		void onConfirm();
	}

	public ConfirmListener listener;

	public ConfirmDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId("paycenter_dialog_confirm"));
		findViewById(ResourceUtil.getId("btn_confirm_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		findViewById(ResourceUtil.getId("btn_confirm_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setConfirmListener(ConfirmListener confirmListener) {
		listener = confirmListener;
	}
}
