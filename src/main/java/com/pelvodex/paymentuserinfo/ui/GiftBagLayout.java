package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelvodex.GiftBagAdapter;
import com.pelvodex.paymentmain.business.TypedResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentuserinfo.bean.GameInfoBean;
import com.pelvodex.paymentuserinfo.dialog.GiftBagDialog;

import org.json.JSONObject;

/**
 * 游戏内窗口的礼包页: 本游戏的礼包列表, 可领取礼包, 可再看已领取的礼包码.
 * 列表 /api/gift/list → {list: [礼包]}; 领取 /api/gift/receive {gbid, gbcodeid, apkid} → {code}
 */
public class GiftBagLayout extends FrameLayout implements GiftBagAdapter.OnGiftReceiveListener {

	public final GiftBagAdapter adapter;

	public GiftBagLayout(Context context) {
		super(context);
		adapter = new GiftBagAdapter(context);
		adapter.setListener(this);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		addView(listView);
	}

	/** 加载礼包列表 */
	public void getData() {
		GameInfoRequest.post(getContext(), "/api/gift/list", new TypedResponseCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				adapter.setItems(new Gson().fromJson(result.toString(), GameInfoBean.class).getList());
			}

			@Override
			public void onFail(String message) {
				PaymentToast.ToastShort(getContext(), message);
			}
		});
	}

	@Override
	public void onReceive(String gbid, String gbcodeid, String apkid) {
		GameInfoRequest.post(getContext(), "/api/gift/receive", new TypedResponseCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				showCode("领取成功", result.optString("code"));
				getData();
			}

			@Override
			public void onFail(String message) {
				PaymentToast.ToastShort(getContext(), message);
			}
		}, "gbid", gbid, "gbcodeid", gbcodeid, "apkid", apkid);
	}

	@Override
	public void onAlreadyReceived(String code) {
		showCode("礼包码", code);
	}

	/** 在列表上面显示礼包码, 可复制 */
	public final void showCode(String title, String code) {
		final GiftBagDialog panel = new GiftBagDialog(getContext(), title, code, 1);
		panel.setOnClick(new GiftBagDialog.ClickListener() {
			@Override
			public void onButtonClick() {
				removeView(panel);
			}
		});
		addView(panel);
	}
}
