/*
 * Shows a payment screen with a pay button and optional merchant contact details, and runs the
 * payment when the button is tapped. A tap either asks the order server for an order and hands a
 * signed payment string to SecurePayer, or, when a coupon id is set and the coupon status isn't
 * "-1", asks the coupon server to settle the purchase. Both paths detach the button's listener and
 * show a progress dialog first. Network callbacks then post numbered messages to PayHandler, which
 * closes the dialog, reattaches the listener, shows toasts and broadcasts the outcome. Order and
 * product data are read from and written to static fields of PaymentConstants, which the rest of
 * the payment code also uses.
 */
package com.pelvodex.paymentpay.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.AlipayOrderHelper;
import com.pelvodex.AlipayResult;
import com.pelvodex.SecurePayer;
import com.pelvodex.FloatMenu;
import com.pelvodex.DomainConfig;
import com.pelvodex.PreferenceHelper;
import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentpay.view.CircleImageView;
import com.pelvodex.paymentuserinfo.VerificationActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filled once at construction by initView; merchant details arrive later through setData.
 */
public class AlipayLayout extends FrameLayout {

	/**
	 * 应用ID
	 */
	private String appId;
	/**
	 * 实际支付金额
	 */
	private String saleMoney;
	/**
	 * 通知地址
	 */
	private String notifyUrl;
	/**
	 * RSA私钥
	 */
	private String rsaPrivateKey;
	/**
	 * 界面根节点
	 */
	private LinearLayout rootView = null;
	/**
	 * 支付按钮
	 */
	private Button payButton = null;
	/**
	 * QQ号
	 */
	private TextView qqText = null;
	/**
	 * 微信
	 */
	private TextView weixinText = null;
	/**
	 * 客服电话
	 */
	private TextView phoneText = null;
	/**
	 * 客户名称
	 */
	private TextView customerNameText = null;
	/**
	 * 包信息
	 */
	private TextView versionText;
	/**
	 * QQ
	 */
	private String qq;
	/**
	 * 头部布局
	 */
	private RelativeLayout headLayout = null;
	/**
	 * QQ号父布局
	 */
	private LinearLayout qqLayout = null;
	/**
	 * 微信父布局
	 */
	private LinearLayout weixinLayout = null;
	/**
	 * 電話父佈局
	 */
	private LinearLayout hideLayout = null;
	/**
	 * 圆形头像布局
	 */
	private CircleImageView avatarImage = null;
	/**
	 * 请求订单时的进度框
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * 支付结果与订单状态的handler
	 */
	private PayHandler handler = null;

	/**
	 * 支付宝头像
	 */
	private int[] payTypeIcons = { ResourceUtil.getDrawableId("pay_type_alipay_alalei"),
			ResourceUtil.getDrawableId("pay_type_alipay_boxing"),
			ResourceUtil.getDrawableId("pay_type_alipay_holleykity"),
			ResourceUtil.getDrawableId("pay_type_alipay_jiqimao"),
			ResourceUtil.getDrawableId("pay_type_alipay_jlcs"), ResourceUtil.getDrawableId("pay_type_alipay_kenan"),
			ResourceUtil.getDrawableId("pay_type_alipay_longzhu"),
			ResourceUtil.getDrawableId("pay_type_alipay_lufei"),
			ResourceUtil.getDrawableId("pay_type_alipay_maiko"),
			ResourceUtil.getDrawableId("pay_type_alipay_qiaoba"),
			ResourceUtil.getDrawableId("pay_type_alipay_shidiqi"),
			ResourceUtil.getDrawableId("pay_type_alipay_xuanwo"),
			ResourceUtil.getDrawableId("pay_type_alipay_yingmu"),
			ResourceUtil.getDrawableId("pay_type_alipay_yinshi") };

	/**
	 * Used for dialogs, toasts and broadcasts, and cast to Activity when the payment is launched,
	 * so the order path needs an Activity here.
	 */
	private Context context = null;

	/**
	 * One shared instance: requests detach it from the pay button and handler cases put this same
	 * object back.
	 */
	private OnClickListener clickListener = new ClickListener();

	/**
	 * 点击事件
	 */
	private class ClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// While verification is enabled, a tap is swallowed and no request is made.
			if (VerificationActivity.isVerificationEnabled(getContext())) {
				// 需要验证时，点击按钮不做反应
				return;
			}
			// Status "-1" with id "12" goes to requestOrder, status "1" with an empty id also goes
			// to requestOrder, and status "1" with id "12" goes to requestCoupon; equals is called
			// on COUPOU_STATUS, so it must be non-null.
			if (PaymentConstants.COUPOU_STATUS.equals("-1") || TextUtils.isEmpty(PaymentConstants.COUPOU_ID)) {
				// 如果状态为-1，无优惠券，按原方式调起支付（获取订单号）
				requestOrder();
			} else {
				// 否则调起优惠券支付（获取订单号）
				requestCoupon();
			}
		}
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            Context
	 */
	public AlipayLayout(Context context) {
		super(context);
		this.context = context;
		initView(context);
		// A Handler built with no arguments binds to the Looper of the constructing thread, so
		// messages posted from network callbacks are handled on that thread, normally the UI
		// thread.
		handler = new PayHandler();
	}

	/**
	 * 关闭ProgressDialog
	 */
	private void dismissProgress() {
		try {
			// Setting the field to null makes repeated calls no-ops, which matters because several
			// paths dismiss the same dialog.
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
				PaymentLog.getInstance().d("closeProgress:");
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("AlipayLayout", e);
		}
	}

	/**
	 * 支付handler
	 */
	private class PayHandler extends Handler {
		/**
		 * Message codes: 1 is the payment result, 4 order obtained, 5 request failure, 404 server
		 * rejection or bad reply, 6 and 7 coupon success and failure; 3 and any other code fall
		 * through to default.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Built for every message but only broadcast by the coupon cases 6 and 7.
				Intent intent = new Intent();
				intent.setAction("com.pelvodex.payment.coupon");
				intent.putExtra("orderId", PaymentConstants.ORDER_ID);
				intent.putExtra("productPrice", PaymentConstants.PRODUCT_PRICE);
				intent.putExtra("productDesc", PaymentConstants.PRODUCT_DESC);
				intent.putExtra("productName", PaymentConstants.PRODUCT_NAME);
				switch (msg.what) {
				case 1:
					dismissProgress();
					try {
						// msg.obj must be the Map that SecurePayer delivers for code 1; a bad cast
						// lands in the catch below and sets payResult to false.
						AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
						PaymentLog.getInstance().d("支付宝返回参数 : " + payResult.toString());
						String resultStatus = payResult.getResultStatus();
						Intent intent2 = new Intent();
						intent2.setAction("com.pelvodex.payment.pay.alipay");
						intent2.putExtra("orderId", PaymentConstants.ORDER_ID);
						if (resultStatus.equals("9000")) {
							payButton.setOnClickListener(clickListener);
							// 支付成功
							intent2.putExtra("payState", "success");
						} else {
							// Default text for any code not matched below; 6001 matches a branch
							// but still keeps this text.
							String payFailedMessage = "支付未成功,请返回游戏界面重新下单";
							if (resultStatus.equals("4000")) {
								// 系统异常
								payFailedMessage = "支付宝系统异常，请稍后再试";
							} else if (resultStatus.equals("4001")) {
								// 数据格式不正确
								payFailedMessage = "支付宝数据格式不正常，请稍后再试";
							} else if (resultStatus.equals("4003")) {
								// 账户被冻结或者不允许支付
								payFailedMessage = "您的支付宝账号被冻结或者不允许支付，请确认";
							} else if (resultStatus.equals("4005")) {
								// 绑定已经失效或者没有绑定
								payFailedMessage = "账号绑定失败，请稍后再试";
							} else if (resultStatus.equals("4006")) {
								// 订单支付失败
								payFailedMessage = "订单支付失败，请稍后再试";
							} else if (resultStatus.equals("6001")) {
								// 用户取消操作
								intent2.putExtra("payState", "failed");
								intent2.putExtra("isCancelPay", true);
							} else if (resultStatus.equals("6002")) {
								// 网络连接
								payFailedMessage = "网络连接出错，请检查网络稍后再试";
								intent2.putExtra("payState", "failed");
								intent2.putExtra("isCancelPay", true);
							}
							// 就算取消操作的失败也要返回回调;
							intent2.putExtra("payState", "failed");
							// payState ends up "failed" for every non-"9000" code, and the flag
							// read back keeps true for 6001 and 6002 and false otherwise; for
							// "4000" the broadcast carries failed, false and the system-error
							// text.
							intent2.putExtra("isCancelPay", intent2.getBooleanExtra("isCancelPay", false));
							intent2.putExtra("payFailedMsg", payFailedMessage);
						}
						// Sent on both success and failure, always carrying the order id.
						context.sendBroadcast(intent2);
					} catch (Exception e) {
						// 支付三方异常
						PaymentLog.getInstance().E("AlipayLayout", e);
						MMYInstance.payResult = false;
					}
					break;
				// Posted as soon as an order id is known, before the payment is launched, so the
				// button is live again during payment.
				case 4:
					payButton.setOnClickListener(clickListener);
					Log.e("GET_ORDERID_SUCCESS", "handleMessage: ");
					dismissProgress();
					PaymentLog.getInstance().d("成功获取订单");
					break;
				case 5:
					payButton.setOnClickListener(clickListener);
					dismissProgress();
					Toast.makeText(context, "获取订单失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
					PaymentLog.getInstance().d(msg.what + "获取订单失败");
					break;
				// 404 means the server answered but refused or sent an unusable reply; 5 is used
				// for transport failure or an empty order id.
				case 404:
					payButton.setOnClickListener(clickListener);
					Toast.makeText(context, "获取订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
					dismissProgress();
					PaymentLog.getInstance().d(msg.what + "获取订单失败");
					break;
				// No dismissProgress here because requestCoupon's callback has already closed the
				// dialog.
				case 6:
					payButton.setOnClickListener(clickListener);
					PaymentLog.getInstance().d("优惠券支付成功");
					intent.putExtra("payState", "success");
					context.sendBroadcast(intent);
					break;
				case 7:
					payButton.setOnClickListener(clickListener);
					// msg.obj is the server's message string; concatenating with "" turns a null
					// into the text "null".
					PaymentLog.getInstance().d("" + msg.obj);
					intent.putExtra("payState", "failed");
					intent.putExtra("payFailedMsg", msg.obj + "");
					context.sendBroadcast(intent);
					Toast.makeText(context, msg.obj + "", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				PaymentLog.getInstance().E("AlipayLayout", ex);
			}
		}
	}

	/**
	 * 请求订单
	 */
	private void requestOrder() {
		// 0代表是支付宝支付
		PaymentConstants.MMY_PAY_TYPE = "0";
		// Blocks repeated taps while the order request is pending; handler cases 4, 5, 404, 6 and
		// 7 restore it.
		payButton.setOnClickListener(null);
		progressDialog = ProgressDialog.show(context, "请稍候", "正在请求订单号...");

		// Built from the current PaymentConstants, so it carries whatever ORDER_ID and coupon id
		// are set at tap time.
		String mobileinfo = PaymentDevice.getMMYDeviceInfo(context, PaymentConstants.ORDER_ID,
				PaymentConstants.MMY_PAY_TYPE, PaymentConstants.PRODUCT_NAME, PaymentConstants.PRODUCT_PRICE,
				PaymentConstants.PRODUCT_DESC, null, PaymentConstants.COUPOU_ID);

		Log.e("点击支付宝支付", "支付方式" + PaymentConstants.MMY_PAY_TYPE);
		// Keys and values are paired by index, so both arrays must keep the same order and length.
		String[] keys = { "mobileinfo", "isClient" };
		String[] values = { mobileinfo, "1" };

		RequestFactory requestFactory = RequestFactory.createRequestFactory();
		requestFactory.request(context, DomainConfig.orderHost + "/payment/alipay_xxtt/get_order_v2.php", keys,
				values, new ResponseCallBack() {

					@Override
					public void onSuccess(final Object object) {
						String result = (String) object;
						// A null or empty reply posts 404 and returns, so no payment is attempted.
						if (result != null && !result.equals("")) {
							try {
								JSONObject json = new JSONObject(result);
								// On status "1" the order id and sale amount are stored, plus the
								// channel's appid, notify URL and private key used for signing
								// below; any missing key throws JSONException and becomes 404.
								if (json.getString("status").equals("1")) {
									PaymentConstants.ORDER_ID = json.getString("order_id");
									saleMoney = json.getString("salemoney");
									System.out.println("MMYPayMain.ORDER_ID:" + PaymentConstants.ORDER_ID);
									// 拿到后台返回的appId、通知地址和私钥
									JSONObject obj = new JSONObject(
											json.getString("pay_channel_info"));
									appId = obj.getString("appid");
									notifyUrl = obj.getString("notifyurl");
									rsaPrivateKey = obj.getString("RSAClientPrivate");

								} else {
									if (!json.getString("message").equals(null)) {
										PaymentLog.getInstance().d("message:" + json.getString("message"));
										PaymentToast.ToastLong(context, json.getString("message"));
									} else {
										PaymentLog.getInstance()
												.d("获取支付宝订单失败:" + json.toString());
									}

									// Any non-"1" status posts 404 after logging and returning
									// early, so no payment follows.
									postMessage(404);
									return;
								}
							} catch (Exception e) {
								PaymentLog.getInstance().E("AlipayLayout", e);
								postMessage(404);
								return;
							}
						} else {
							postMessage(404);
							return;
						}
						PaymentLog.getInstance().d("orderId=" + PaymentConstants.ORDER_ID);
						// Even with status "1", an empty order id is reported as code 5 instead of
						// launching payment.
						if (PaymentConstants.ORDER_ID == null || PaymentConstants.ORDER_ID.equals("")) {

							postMessage(5);
						} else {
							postMessage(4);
							String sign = null;
							try {

								// A sale amount of "0" falls back to the product price: salemoney
								// "0" with price "6.00" gives "6.00", while salemoney "5.40" gives
								// "5.40".
								String reqMoney = "0".equals(saleMoney) ? PaymentConstants.PRODUCT_PRICE : saleMoney;
								PaymentLog.getInstance().d("支付参数拼接开始:");
								Map<String, String> signParam = AlipayOrderHelper.buildParamMap(appId, reqMoney,
										PaymentConstants.PRODUCT_NAME, PaymentConstants.PRODUCT_DESC,
										PaymentConstants.ORDER_ID, notifyUrl);
								// The string and the signature come from the same map, so the
								// signed content matches what is sent.
								String transactionStr = AlipayOrderHelper.buildParamString(signParam);
								PaymentLog.getInstance().d("支付参数拼接成功:");
								sign = AlipayOrderHelper.sign(signParam, rsaPrivateKey);
								PaymentLog.getInstance().d("参数加密成功:");
								// The final payment string is the parameter string, then "&", then
								// the signature.
								String payInfo = transactionStr + "&" + sign;
								PaymentLog.getInstance().d("加密参数公共参数拼接成功:");
								SecurePayer payTask = new SecurePayer();
								// The handler and code 1 are passed so the result comes back as
								// message 1; a non-Activity context throws here and is caught
								// below.
								boolean isHaveAlipay = payTask.pay(payInfo, handler, 1, (Activity) context);
								if (isHaveAlipay) {
									// Code 3 has no case in PayHandler, so this post has no
									// visible effect.
									postMessage(3);
								}
							} catch (Exception ex) {
								PaymentLog.getInstance().E("AlipayLayout", ex);
								MMYInstance.payResult = false;
							}
						}
					}

					@Override
					public void onFail(Object object) {
						// Transport failure clears the payment result flag and reports code 5.
						MMYInstance.payResult = false;
						postMessage(5);
					}
				});
	}

	/**
	 * 请求优惠券支付
	 */
	private void requestCoupon() {
		// 0代表是支付宝支付
		PaymentConstants.MMY_PAY_TYPE = "0";
		payButton.setOnClickListener(null);
		progressDialog = ProgressDialog.show(context, "请稍候", "正在请求订单号...");

		String mobileinfo = PaymentDevice.getMMYDeviceInfo(context, PaymentConstants.ORDER_ID,
				PaymentConstants.MMY_PAY_TYPE, PaymentConstants.PRODUCT_NAME, PaymentConstants.PRODUCT_PRICE,
				PaymentConstants.PRODUCT_DESC, null, PaymentConstants.COUPOU_ID);

		Log.e("点击支付宝支付", "支付方式" + PaymentConstants.MMY_PAY_TYPE);
		// Unlike the order request, this sends the coupon id rather than the isClient flag.
		String[] keys = { "mobileinfo", "couponid" };
		String[] values = { mobileinfo, PaymentConstants.COUPOU_ID };

		RequestFactory requestFactory = RequestFactory.createRequestFactory();
		requestFactory.request(context, DomainConfig.couponHost + "/payment/promote/usecoupon", keys, values,
				new ResponseCallBack() {

					@Override
					public void onSuccess(final Object object) {
						String result = (String) object;
						// Closed here on every reply, so the coupon handler cases need not close
						// it.
						dismissProgress();
						try {
							// The reply is parsed before the emptiness check; unparseable text
							// raises JSONException and posts 404.
							JSONObject json = new JSONObject(result);
							if (result != null && !result.equals("")) {
								// xsta 为 1 表示优惠券支付成功，否则为失败
								if (json.getString("xsta").equals("1")) {
									postMessageWithObj(6, json.getString("message"));
								} else {
									postMessageWithObj(7, json.getString("message"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							postMessage(404);
						}
					}

					@Override
					public void onFail(Object object) {
						dismissProgress();
						postMessage(5);
					}
				});
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 *            消息id
	 */
	private void postMessage(int what) {
		// A new Message per post; handler delivers it on its own thread, so callers on any thread
		// can use this.
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 *            消息id
	 * @param content
	 *            内容
	 */
	private void postMessageWithObj(int what, String content) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = content;
		handler.sendMessage(msg);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            Context
	 */
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent and then added with match_parent params so it fills this
		// FrameLayout.
		rootView = (LinearLayout) inflater.inflate(ResourceUtil.getLayoutId("paycenter_layout_alipay"), null);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(rootView, param);
		// View ids are looked up by resource name through ResourceUtil at runtime.
		versionText = (TextView) rootView.findViewById(ResourceUtil.getId("tv_channel_version_ali"));
		qqText = (TextView) rootView.findViewById(ResourceUtil.getId("ll_tv_qq"));
		weixinText = (TextView) rootView.findViewById(ResourceUtil.getId("ll_tv_weixin"));
		phoneText = (TextView) rootView.findViewById(ResourceUtil.getId("ll_tv_phone"));
		customerNameText = (TextView) rootView.findViewById(ResourceUtil.getId("tv_customer_name"));
		avatarImage = (CircleImageView) rootView.findViewById(ResourceUtil.getId("iv_customer"));
		avatarImage.setBorderColor(Color.parseColor("#939aa4"));
		avatarImage.setBorderWidth(FloatMenu.dipToPx(2.0f, this.getContext()));
		headLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getId("rl_head"));
		hideLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId("ll_hidelayout"));
		weixinLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId("ll_weixin"));
		qqLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId("ll_qq"));
		payButton = (Button) rootView.findViewById(ResourceUtil.getId("btn_goto_pay_alipay"));

		String channel = PaymentDevice.getChanelFromXml(context);
		String paycid = PreferenceHelper.getInstance(context).getString("paycid", null);
		if (channel != null) {
			// Shown only when a channel is found; a missing paycid is printed as "null".
			versionText.setText("v4.1.5  " + channel + " - " + paycid);
		}

		// Attaches the listener for the first time; later attachments come from PayHandler.
		bindClickListener();
	}

	/**
	 * 绑定数据
	 * 
	 * @param result
	 *            返回信息
	 */
	private void bindData(Map<String, String> result) {

		// Status "0" hides every merchant section; a missing or non-numeric status makes parseInt
		// throw.
		if (0 == Integer.parseInt(result.get("status"))) {
			headLayout.setVisibility(View.GONE);
			qqLayout.setVisibility(View.GONE);
			weixinLayout.setVisibility(View.GONE);
			hideLayout.setVisibility(View.GONE);
			this.invalidate();
		} else {
			String allMoney = result.get("money");
			String productPrice = result.get("product_money");
			String customer_name = result.get("bname");
			qq = result.get("qq");
			String phone = result.get("phone");
			String gzh = result.get("wechat");

			// 金额与商品价格不一致时显示商户信息
			if (qq != null && !qq.equals("") && !allMoney.equals(productPrice)) {
				qqText.setText(qq);
			} else {
				qqLayout.setVisibility(View.GONE);
			}
			if (gzh != null && !gzh.equals("") && !allMoney.equals(productPrice)) {
				weixinText.setText(gzh);
			} else {
				weixinLayout.setVisibility(View.GONE);
			}
			if (phone != null && !phone.equals("") && !allMoney.equals(productPrice)) {
				phoneText.setText(phone);
			} else {
				hideLayout.setVisibility(View.GONE);
			}
			if (customer_name != null && !customer_name.equals("") && !allMoney.equals(productPrice)) {
				customerNameText.setText(customer_name);
			} else {
				headLayout.setVisibility(View.GONE);
			}
			// 设置用户头像
			if (!allMoney.equals(productPrice)) {
				// bid modulo 14 picks one of the 14 icons: bid 31 gives 3, the fourth entry.
				avatarImage.setImageDrawable(context.getResources().getDrawable(
						payTypeIcons[Integer.valueOf(result.get("bid")) % 14]));
			}
		}
		this.invalidate();
	}

	/**
	 * 为控件绑定点击事件
	 */
	private void bindClickListener() {
		payButton.setOnClickListener(clickListener);
	}

	/**
	 * A fixed key=value pair naming RSA2, with the value in quotes.
	 */
	public String getSignType() {
		return "sign_type=\"RSA2\"";
	}

	/**
	 * 设置数据
	 * 
	 * @param result
	 *            返回信息
	 */
	public void setData(Map<String, String> result) {
		// Changes views, so it has to be called on the UI thread after construction.
		bindData(result);
	}
}
