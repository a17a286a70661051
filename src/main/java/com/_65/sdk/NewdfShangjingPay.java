package com._65.sdk;

import android.app.Activity;

import com.belvenor.sdk.IPay;
import com.belvenor.sdk.PayParams;

public class NewdfShangjingPay implements IPay {
	private Activity context;

	public NewdfShangjingPay(Activity context) {
		this.context = context;
	}

	@Override
	public void pay(PayParams data) {
		NewdfShangjingSDK.getInstance().pay(context, data);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

}
