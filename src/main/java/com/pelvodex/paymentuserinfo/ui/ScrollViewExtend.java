/*
 * A ScrollView that by default never intercepts touches from its children; it follows the standard
 * ScrollView interception only after interceptEnabled is set to true.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 操作view的滑动
 */
public class ScrollViewExtend extends ScrollView {
    public boolean interceptEnabled = false;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }
}
