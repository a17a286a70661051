package com.pelvodex.paymentpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelvodex.CouponAdapter;
import com.pelvodex.DomainConfig;
import com.pelvodex.PayTypeAdapter;
import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.business.ITradeCallback;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentpay.ui.AlipayLayout;
import com.pelvodex.paymentpay.ui.FristMaYiCoinPayLayout;
import com.pelvodex.paymentpay.ui.MayiCoinLayout;
import com.pelvodex.paymentpay.ui.MayiRollLayout;
import com.pelvodex.paymentpay.ui.Mo9PayLayout;
import com.pelvodex.paymentpay.ui.WechatQRPayLayout;
import com.pelvodex.paymentpay.vo.CouponBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付页: 左边是服务器给出的支付方式(PayTypeAdapter), 右边是所选方式的支付控件;
 * 各控件以广播报告支付结果, 这里交给游戏的 ITradeCallback; 选用的优惠券(CouponAdapter)由支付宝控件使用
 */
public class MMYPayMain extends Activity implements CouponAdapter.OnCouponClickListener {

	/** 打开了微信支付二维码: 回到支付页时查询这笔订单 */
	public static boolean wechatChecking = false;

	public static final String WECHAT_PAY_STATUS_PATH = "/payment/wechat/pay_status.php";

	/** 本玩家的优惠券列表 */
	public static final String COUPON_LIST_PATH = "/payment/promote/couponlist";

	/** 各支付控件发出的支付结果广播 */
	public static final String[] PAY_RESULT_ACTIONS = {"com.pelvodex.payment.pay.alipay",
			"com.pelvodex.payment.coupon", "com.pelvodex.payment.pay.mayicoin", "com.pelvodex.payment.roll",
			"com.pelvodex.payment.pay.prepaid", "com.pelvodex.payment.pay.junnet"};

	/** 支付方式代码, 如 "0,10,6" */
	public String payType;
	public PayTypeAdapter payTypeAdapter;
	public ListView payTypeList;
	public FrameLayout contentLayout;
	/** 本玩家的优惠券, 选用后支付宝控件改用优惠券支付 */
	public ListView couponList;
	public CouponAdapter couponAdapter;
	/** 已创建的支付控件, 按支付方式名 */
	public Map<String, View> payLayouts = new HashMap<String, View>();
	public BroadcastReceiver payResultReceiver = new PayResultReceiver();

	public class PayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onPayResult(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ResourceUtil.init(this);
		Intent intent = getIntent();
		PaymentConstants.PRODUCT_NAME = intent.getStringExtra("productName");
		PaymentConstants.PRODUCT_PRICE = intent.getStringExtra("productPrice");
		PaymentConstants.PRODUCT_DESC = intent.getStringExtra("productDesc");
		PaymentConstants.COUPOU_ID = intent.hasExtra("couponId") ? intent.getStringExtra("couponId") : "";
		PaymentConstants.COUPOU_STATUS = intent.hasExtra("couponStatus") ? intent.getStringExtra("couponStatus") : "-1";
		payType = intent.getStringExtra("payType") == null ? "" : intent.getStringExtra("payType");
		PaymentConstants.ORDER_ID = "";
		wechatChecking = false;

		IntentFilter filter = new IntentFilter();
		for (String action : PAY_RESULT_ACTIONS) {
			filter.addAction(action);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payResultReceiver, filter);
		}

		LinearLayout root = new LinearLayout(this);
		payTypeList = new ListView(this);
		payTypeAdapter = new PayTypeAdapter(this, payType);
		payTypeList.setAdapter(payTypeAdapter);
		payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPayLayout(position);
			}
		});
		root.addView(payTypeList, new LinearLayout.LayoutParams(PaymentScreenUtil.dip2Px(this, 110), LinearLayout.LayoutParams.MATCH_PARENT));
		contentLayout = new FrameLayout(this);
		root.addView(contentLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		couponList = new ListView(this);
		couponAdapter = new CouponAdapter(this, null);
		couponAdapter.setListener(this);
		couponList.setAdapter(couponAdapter);
		root.addView(couponList, new LinearLayout.LayoutParams(PaymentScreenUtil.dip2Px(this, 160), LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
		if (payTypeAdapter.getCount() > 0) {
			showPayLayout(0);
		}
		if (PaymentConstants.NOW_LOGIN_USER != null) {
			requestCoupons();
		}
	}

	/**
	 * 向服务器取本玩家的优惠券: {data: {list: [{id, title, amount, endTime, status}]}}
	 */
	public final void requestCoupons() {
		RequestFactory.createRequestFactory().request(this, DomainConfig.couponHost + COUPON_LIST_PATH,
				new String[] {"uid"}, new String[] {PaymentConstants.NOW_LOGIN_USER.getUid()}, new ResponseCallBack() {
					@Override
					public void onSuccess(Object object) {
						try {
							couponAdapter.setCoupons(new Gson().fromJson((String) object, CouponBean.class).getData().getList());
							couponAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							PaymentLog.getInstance().E("MMYPayMain", e);
						}
					}

					@Override
					public void onFail(Object object) {
						PaymentLog.getInstance().d("优惠券列表获取失败:" + object);
					}
				});
	}

	/**
	 * 显示第 position 种支付方式的控件
	 */
	public final void showPayLayout(int position) {
		payTypeAdapter.setSelectedIndex(position);
		payTypeAdapter.notifyDataSetChanged();
		contentLayout.removeAllViews();
		String name = (String) payTypeAdapter.getItem(position);
		try {
			View layout = payLayouts.get(name);
			if (layout == null) {
				layout = createPayLayout(name);
				payLayouts.put(name, layout);
			}
			if (layout != null) {
				contentLayout.addView(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("MMYPayMain", e);
		}
	}

	private View createPayLayout(String name) {
		if ("支付宝".equals(name)) {
			AlipayLayout alipay = new AlipayLayout(this);
			alipay.setData(merchantInfo());
			return alipay;
		} else if ("微信支付".equals(name)) {
			WechatQRPayLayout wechat = new WechatQRPayLayout(this);
			wechat.setData_wechat(merchantInfo());
			return wechat;
		} else if ("蚂蚁券".equals(name)) {
			return new MayiRollLayout(this);
		} else if ("蚂蚁币".equals(name)) {
			return new MayiCoinLayout(this);
		} else if ("先玩后付".equals(name)) {
			return new Mo9PayLayout(this);
		} else if ("首充码".equals(name)) {
			return new FristMaYiCoinPayLayout(this);
		}
		return null;
	}

	/**
	 * 支付方式接口返回(存于 "payType")中的商户信息, 没有时 status 为 "0"(不显示商户)
	 */
	public final Map<String, String> merchantInfo() {
		Map<String, String> info = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(PaymentSharedPerferenceUtil.getInstance(this).getString("payType", "{}"));
			for (String key : new String[] {"status", "money", "product_money", "bname", "qq", "phone", "wechat", "bid"}) {
				if (json.has(key)) {
					info.put(key, json.getString(key));
				}
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("MMYPayMain", e);
		}
		if (!info.containsKey("status")) {
			info.put("status", "0");
		}
		return info;
	}

	/**
	 * 选用或取消一张优惠券: 选用时支付宝控件改用优惠券支付
	 */
	@Override
	public void onCouponSelected(CouponBean.DataBean.ListBean coupon) {
		PaymentConstants.COUPOU_ID = coupon.isSelected() ? coupon.id : "";
		PaymentConstants.COUPOU_STATUS = coupon.isSelected() ? coupon.getStatus() : "-1";
	}

	/**
	 * 一次支付结果: 成功关闭支付页; 取消与失败留在支付页可重试
	 */
	public final void onPayResult(Intent intent) {
		String orderId = intent.getStringExtra("orderId");
		ITradeCallback callback = PaymentCenterInstance.instance == null ? null
				: PaymentCenterInstance.instance.getTradeCallback();
		PaymentLog.getInstance().d("支付结果:" + intent.getAction() + " " + orderId + " " + intent.getStringExtra("payState"));
		if ("success".equals(intent.getStringExtra("payState"))) {
			MMYInstance.payResult = true;
			if (callback != null) {
				callback.onTradeSuccess(orderId, PaymentConstants.PRODUCT_NAME, PaymentConstants.PRODUCT_PRICE);
			}
			finish();
		} else if (intent.getBooleanExtra("isCancelPay", false)) {
			if (callback != null) {
				callback.onTradeCancel(orderId);
			}
		} else if (callback != null) {
			callback.onTradeFail(orderId, intent.getStringExtra("payFailedMsg"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wechatChecking) {
			wechatChecking = false;
			checkWechatPay();
		}
	}

	/**
	 * 查询微信扫码支付的订单: {status, message}, status 为 1 表示已支付
	 */
	public final void checkWechatPay() {
		String mobileinfo = PaymentDevice.getMMYDeviceInfo(this, PaymentConstants.ORDER_ID,
				PaymentConstants.MMY_PAY_TYPE, PaymentConstants.PRODUCT_NAME, PaymentConstants.PRODUCT_PRICE,
				PaymentConstants.PRODUCT_DESC, null);
		final Intent result = new Intent("com.pelvodex.payment.pay.wechat");
		result.putExtra("orderId", PaymentConstants.ORDER_ID);
		RequestFactory.createRequestFactory().request(this, DomainConfig.payapiDomain + WECHAT_PAY_STATUS_PATH,
				new String[] {"mobileinfo"}, new String[] {mobileinfo}, new ResponseCallBack() {
					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject json = new JSONObject((String) object);
							result.putExtra("payState", "1".equals(json.optString("status")) ? "success" : "failed");
							result.putExtra("payFailedMsg", json.optString("message", "微信支付未完成"));
						} catch (Exception e) {
							PaymentLog.getInstance().E("MMYPayMain", e);
							result.putExtra("payState", "failed");
							result.putExtra("payFailedMsg", "微信支付结果查询失败");
						}
						onPayResult(result);
					}

					@Override
					public void onFail(Object object) {
						result.putExtra("payState", "failed");
						result.putExtra("payFailedMsg", "微信支付结果查询失败，请检查网络");
						onPayResult(result);
					}
				});
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(payResultReceiver);
		} catch (Exception e) {
			PaymentLog.getInstance().E("MMYPayMain", e);
		}
		super.onDestroy();
	}
}
