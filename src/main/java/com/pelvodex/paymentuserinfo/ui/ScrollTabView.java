/*
 * A horizontal scroll view whose interception of child drags can be switched off with
 * setIsScrollable. While it is off, this view never takes a gesture away from the child that
 * received it.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 功能描述：可选择是否滑动
 */

public class ScrollTabView extends HorizontalScrollView {
    // 是否可以滑动
    public boolean scrollable = true;

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否可以滚动
     *
     * @return the isScrollable
     */
    public boolean getIsScrollable() {
        return scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 当允许滚动的时候滚动,否则不拦截
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false leaves the gesture with the child.
        return false;
    }

    /**
     * 设置是否允许滚动
     *
     * @param scrollable the isScrollable to set
     */
    public void setIsScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

}
