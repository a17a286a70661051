/*
 * A HorizontalScrollView whose interception can be switched off: with isScrollable false,
 * onInterceptTouchEvent always returns false, so child views keep every gesture instead of the
 * scroll view taking them.
 */
package com.pelvodex.paymentpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScrollTabView extends HorizontalScrollView {

	public ScrollTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isScrollable = true;

	public void setIsScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}

	public boolean getIsScrollable() {
		return this.isScrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {		
		return isScrollable ? super.onInterceptTouchEvent(ev) : false;
	}

}
