package com.pelvodex.paymentuserinfo;

import android.content.Intent;
import android.os.Bundle;

import com.pelvodex.DomainConfig;

/**
 * 常见问题: 在迷你浏览器中打开常见问题页面
 */
public class PaymentCenterQuestion extends PaymentMiniBrowserActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putExtra("url", DomainConfig.uDomain + "/faq");
		intent.putExtra("title", "常见问题");
		intent.putExtra("isShowTitleBar", true);
		super.onCreate(savedInstanceState);
	}
}
