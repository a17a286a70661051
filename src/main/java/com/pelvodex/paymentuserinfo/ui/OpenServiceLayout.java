package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelvodex.paymentmain.business.TypedResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏内窗口的开服页: 本游戏的开服表(服名, 开服时间), 建好即加载.
 * /api/game/open_service → {list: [{name, time}]}
 */
public class OpenServiceLayout extends FrameLayout {

	public final List<Map<String, String>> services = new ArrayList<Map<String, String>>();
	public final SimpleAdapter adapter;

	public OpenServiceLayout(Context context) {
		super(context);
		adapter = new SimpleAdapter(context, services, android.R.layout.simple_list_item_2,
				new String[] { "name", "time" }, new int[] { android.R.id.text1, android.R.id.text2 });
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		addView(listView);
		GameInfoRequest.post(context, "/api/game/open_service", new TypedResponseCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONArray list = result.optJSONArray("list");
				for (int i = 0; list != null && i < list.length(); i++) {
					Map<String, String> service = new HashMap<String, String>();
					service.put("name", list.optJSONObject(i).optString("name"));
					service.put("time", list.optJSONObject(i).optString("time"));
					services.add(service);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(String message) {
				PaymentLog.getInstance().i("开服表: " + message);
			}
		});
	}
}
