package com.pelvodex.paymentuserinfo.vo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.gson.Gson;
import com.pelvodex.UserActionBroadcastReceiver;
import com.pelvodex.paymentmain.business.TypedResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentuserinfo.bean.GameInfoBean;
import com.pelvodex.paymentuserinfo.dialog.GiftBagDialog;
import com.pelvodex.paymentuserinfo.ui.GameInfoRequest;

import org.json.JSONObject;

/**
 * 礼包详情, 由礼包列表(GiftBagAdapter)打开, extras gbid, apkid, gbcodeid.
 * /api/gift/bag_detail → 礼包 {gbname, content, code, status, ...}: 已领取时显示礼包码(可复制), 否则显示礼包内容.
 */
public class GiftBagDetailsActivity extends Activity {

	public UserActionBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		receiver = UserActionBroadcastReceiver.register(this);
		Intent intent = getIntent();
		GameInfoRequest.post(this, "/api/gift/bag_detail", new TypedResponseCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				GameInfoBean.ListBean bag = new Gson().fromJson(result.toString(), GameInfoBean.ListBean.class);
				boolean received = bag.getStatus() != 0;
				GiftBagDialog panel = new GiftBagDialog(GiftBagDetailsActivity.this, bag.getGbname(),
						received ? bag.getCode() : bag.getContent(), received ? 1 : 0);
				panel.setOnClick(new GiftBagDialog.ClickListener() {
					@Override
					public void onButtonClick() {
						finish();
					}
				});
				setContentView(panel);
			}

			@Override
			public void onFail(String message) {
				PaymentToast.ToastShort(GiftBagDetailsActivity.this, message);
				finish();
			}
		}, "gbid", intent.getStringExtra("gbid"), "apkid", intent.getStringExtra("apkid"), "gbcodeid",
				intent.getStringExtra("gbcodeid"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
