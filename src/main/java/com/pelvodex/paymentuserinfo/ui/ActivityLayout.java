package com.pelvodex.paymentuserinfo.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelvodex.ActivityListAdapter;
import com.pelvodex.paymentmain.business.TypedResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentuserinfo.bean.ActivityBean;

import org.json.JSONObject;

/**
 * 游戏内窗口的活动页: 本游戏的活动列表, 建好即加载. /api/game/activity → {data: [活动]}
 */
public class ActivityLayout extends FrameLayout {

	public final ActivityListAdapter adapter;

	public ActivityLayout(Context context) {
		super(context);
		adapter = new ActivityListAdapter((Activity) context);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		addView(listView);
		GameInfoRequest.post(context, "/api/game/activity", new TypedResponseCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				adapter.setItems(new Gson().fromJson(result.toString(), ActivityBean.class).getData());
			}

			@Override
			public void onFail(String message) {
				PaymentLog.getInstance().i("活动列表: " + message);
			}
		});
	}
}
