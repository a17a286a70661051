package com.pelvodex;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的 60 秒倒计时：计时中不可点并显示“重新获取(秒)”，结束后恢复原文字
 */
public class CountdownTimer extends CountDownTimer {

	public TextView view;

	public CharSequence text;

	public CountdownTimer(TextView view) {
		super(60000, 1000);
		this.view = view;
		this.text = view.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setEnabled(false);
		view.setText("重新获取(" + (millisUntilFinished + 999) / 1000 + ")");
	}

	@Override
	public void onFinish() {
		view.setEnabled(true);
		view.setText(text);
	}
}
