package com.pelvodex.paymentpay.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvodex.DomainConfig;
import com.pelvodex.RollRecord;
import com.pelvodex.RollRecordAdapter;
import com.pelvodex.VoucherAdapter;
import com.pelvodex.VoucherItem;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 蚂蚁券明细与使用记录(支付页蚂蚁券的"更多")
 */
public class MayiRollDetatilActivity extends ZeusBaseActivity {

	public static final String VOUCHER_LIST_PATH = "/api/voucher/list";
	public static final String VOUCHER_RECORD_PATH = "/api/voucher/record";

	public ListView listView;
	public TextView emptyText;
	public TextView detailTab;
	public TextView recordTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout tabs = new LinearLayout(this);
		detailTab = tab("蚂蚁券明细", tabs, VOUCHER_LIST_PATH);
		recordTab = tab("使用记录", tabs, VOUCHER_RECORD_PATH);
		TextView close = tab("返回", tabs, null);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(tabs);
		emptyText = new TextView(this);
		emptyText.setGravity(Gravity.CENTER);
		root.addView(emptyText);
		listView = new ListView(this);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
		load(VOUCHER_LIST_PATH);
	}

	private TextView tab(String title, LinearLayout tabs, final String path) {
		TextView tv = new TextView(this);
		tv.setText(title);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 24, 0, 24);
		tabs.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (path != null) {
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					load(path);
				}
			});
		}
		return tv;
	}

	/**
	 * 请求明细(VOUCHER_LIST_PATH)或使用记录(VOUCHER_RECORD_PATH): {status, message, data:[...]}
	 */
	public final void load(final String path) {
		detailTab.setTextColor(path.equals(VOUCHER_LIST_PATH) ? Color.parseColor("#3cb371") : Color.GRAY);
		recordTab.setTextColor(path.equals(VOUCHER_RECORD_PATH) ? Color.parseColor("#3cb371") : Color.GRAY);
		emptyText.setText("正在加载...");
		listView.setAdapter(null);
		String[] keys = {"appkey", "channelid", "uid"};
		String[] values = {PaymentConstants.MMY_APPKEY, PaymentDevice.getChanelFromXml(this),
				PaymentConstants.NOW_LOGIN_USER == null ? "" : PaymentConstants.NOW_LOGIN_USER.getUid()};
		RequestFactory.createRequestFactory().request(this, DomainConfig.payapiDomain + path, keys, values,
				new ResponseCallBack() {
					@Override
					public void onSuccess(Object result) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (!"1".equals(json.optString("status"))) {
								emptyText.setText(json.optString("message", "加载失败，请稍后再试"));
								return;
							}
							String data = json.optJSONArray("data") == null ? "[]" : json.getJSONArray("data").toString();
							BaseAdapter adapter = path.equals(VOUCHER_LIST_PATH)
									? new VoucherAdapter(MayiRollDetatilActivity.this,
											Arrays.asList(new Gson().fromJson(data, VoucherItem[].class)))
									: new RollRecordAdapter(MayiRollDetatilActivity.this,
											Arrays.asList(new Gson().fromJson(data, RollRecord[].class)));
							emptyText.setText(adapter.getCount() == 0 ? "暂无记录" : "");
							listView.setAdapter(adapter);
						} catch (Exception e) {
							PaymentLog.getInstance().E("MayiRollDetatilActivity", e);
							emptyText.setText("加载失败，请稍后再试");
						}
					}

					@Override
					public void onFail(Object result) {
						emptyText.setText("加载失败，请检查网络");
					}
				});
	}
}
