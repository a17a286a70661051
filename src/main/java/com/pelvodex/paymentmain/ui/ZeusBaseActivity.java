package com.pelvodex.paymentmain.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pelvodex.ResourceUtil;

/**
 * SDK 界面的基类：getLayoutName() 给出布局名时，由这里设置布局并初始化控件
 */
public class ZeusBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtil.init(this);
		String name = getLayoutName();
		if (name != null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(ResourceUtil.getLayoutId(name));
			initViews();
			initListeners();
		}
	}

	public String getLayoutName() {
		return null;
	}

	public void initViews() {
	}

	public void initListeners() {
	}

	public View findViewByName(String name) {
		return findViewById(ResourceUtil.getId(name));
	}
}
