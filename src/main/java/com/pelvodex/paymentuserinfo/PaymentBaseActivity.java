/*
 * Lets a dialog-style activity close itself when a touch lands outside its window, but only if
 * finishOnTouchOutside is set (false by default).
 */
package com.pelvodex.paymentuserinfo;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvodex.paymentmain.ui.ZeusBaseActivity;

public class PaymentBaseActivity extends ZeusBaseActivity {
	public boolean finishOnTouchOutside = false;
	
	public final boolean isTouchOutside(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
		View decorView = getWindow().getDecorView();
		// Coordinates are relative to the window; with width 1080 and slop 16, x = 1100 counts as
		// outside, but x = 1090 does not.
		return (x < -slop) || (y < -slop) || (x > slop + decorView.getWidth()) || (y > slop + decorView.getHeight());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (finishOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(event)) {
			finish();
			return true;
		}
		// Every other touch is reported as unhandled and does not reach the superclass handler.
		return false;
	}
}
