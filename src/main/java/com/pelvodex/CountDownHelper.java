package com.pelvodex;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 启动 CountdownTimer 并交回它
 */
public class CountDownHelper {

	public static CountDownTimer startCountDown(TextView view) {
		return new CountdownTimer(view).start();
	}
}
