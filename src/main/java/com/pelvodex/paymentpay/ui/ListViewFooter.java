/*
 * Footer for a list that inflates a layout and holds its content area, progress bar and hint text.
 * A list can hide or show the content through its height, pad it through the bottom margin and
 * switch among three display states.
 */
package com.pelvodex.paymentpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.ResourceUtil;

public class ListViewFooter extends LinearLayout {

	public Context context;
	public View contentView;
	public View progressBar;
	public TextView hintView;

	/**
	 * Both constructors run initView, so the child views exist whichever one the layout system
	 * calls.
	 */
	public ListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public ListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context)
				.inflate(ResourceUtil.getLayoutId("paycenter_xlistview_footer"), null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		// The three views are looked up inside the inflated layout, not in this footer's own
		// children.
		contentView = moreView.findViewById(ResourceUtil
				.getId("xlistview_footer_content"));
		progressBar = moreView.findViewById(ResourceUtil
				.getId("xlistview_footer_progressbar"));
		hintView = (TextView) moreView.findViewById(ResourceUtil
				.getId("xlistview_footer_hint_textview"));
	}

	/**
	 * The cast to this class's LayoutParams needs contentView's parent to be a LinearLayout.
	 */
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored and leave the current margin in place.
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	/**
	 * 隐藏底部内容(高度为 0)
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		// A height of 0 keeps the view in the layout, so show can restore it with WRAP_CONTENT.
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	/**
	 * 显示底部内容
	 */
	public void show() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}

	public void setState(int state) {
		// Both views are hidden first. State 1 then shows the release hint, state 2 shows only the
		// progress bar, and any other value shows the view-more hint.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("松开加载更多");
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("查看更多");
		}
	}

}
