/*
 * Shows a payment screen that first asks the server for a discounted price, then on a pay tap
 * requests an order, builds and RSA-signs an Alipay order string and hands it to AlipayPayHelper.
 * The server callbacks report progress by posting numbered messages to PayResultHandler, which
 * closes the progress dialog, turns the pay button back on and shows errors, while priceHandler
 * displays the discount. Order id, partner, seller and keys are kept in static PaymentConstants
 * fields, so the order request must succeed before getOrderInfo and signContent read them. An
 * Alipay result, message code 1, is checked and then broadcast as an intent carrying the order id
 * and pay state.
 */
package com.pelvodex.paymentpay.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pelvodex.ResourceUtil;
import com.pelvodex.StringReorder;
import com.pelvodex.PayResultVerifier;
import com.pelvodex.RsaUtil;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.JsonParser;
import com.pelvodex.AlipayPayHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoAlipayActivity extends ZeusBaseActivity {
	// 支付按钮
	public Button payButton;
	// 关闭按钮
	public Button returnButton;
	public TextView rebateText;
	public TextView realMoneyText;
	public ProgressDialog progressDialog = null;
	// 消息处理
	public PayResultHandler resultHandler = new PayResultHandler();
	/**
	 * Discounted amount from the server's salemoney field; when it is set and not "0",
	 * getOrderInfo uses it as total_fee instead of PRODUCT_PRICE.
	 */
	public String price;
	public String subsidy;
	public Context context = null;
	public View.OnClickListener closeClickListener = new CloseClickListener();
	public View.OnClickListener payClickListener = new PayClickListener();

	public class CloseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	public class PayClickListener implements View.OnClickListener {
		public void onClick(View v) {
			requestOrderAndPay(); // 请求联网获取订单ID
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(ResourceUtil.getLayoutId("paycenter_activity_goalipay"));
		// 初始化控件
		bindViews();
		// The discount is fetched as soon as the screen opens, so price may still be null when pay
		// is tapped, and getOrderInfo then falls back to PRODUCT_PRICE.
		requestDiscount();

	}

	public final void bindViews() {

		// 支付按钮
		payButton = (Button) findViewById(ResourceUtil.getId("bt_pay_goto"));
		// 返回按钮
		returnButton = (Button) findViewById(ResourceUtil.getId("iv_top_return2"));
		// 显示返回多少的控件
		rebateText = (TextView) findViewById(ResourceUtil.getId("tv_rebate"));
		// 显示真实金额的控件
		realMoneyText = (TextView) findViewById(ResourceUtil.getId("tv_real_money"));

		// 初始化按钮的点击事件监听
		setListeners();
	}

	// 初始化按钮的点击事件监听
	public final void setListeners() {
		// 支付按钮的监听
		payButton.setOnClickListener(payClickListener);
		// 返回按钮的监听
		returnButton.setOnClickListener(closeClickListener);
	}

	/**
	 * 请求联网获取订单ID
	 */
	public final void requestOrderAndPay() {
		// The pay type is set before the device info is built, so the request sends it.
		PaymentConstants.MMY_PAY_TYPE = "0";
		// Removing the listener stops repeated taps from starting a second order; the 404, 4 and 5
		// branches and a 9000 result attach it again.
		payButton.setOnClickListener(null);
		// 进度
		progressDialog = ProgressDialog.show(this, "请稍候", "正在请求订单号...");

		String deviceInfo = PaymentDevice.getMMYDeviceInfo(context, // 上下文
				PaymentConstants.ORDER_ID,
				PaymentConstants.MMY_PAY_TYPE, // 支付方式
				PaymentConstants.PRODUCT_NAME, // 购买商品名称
				PaymentConstants.PRODUCT_PRICE, // 商品的价格
				PaymentConstants.PRODUCT_DESC, // 购买商品的描述
				null);

		PaymentLog.getInstance().i("deviceInfo:" + deviceInfo);

		String url = PaymentServerInterface.PELVODEX_REQUEST_ORDER_ALIPAY;
		// Keys and values are paired by index: mobileinfo carries deviceInfo and isClient carries
		// 1.
		String[] values = new String[] { deviceInfo, "1" };
		String[] keys = new String[] { "mobileinfo", "isClient" };
		RequestFactory.createRequestFactory().request(context, url, keys,
				values, new ResponseCallBack() {

					@Override
					public void onFail(Object responser) {
						// A network failure marks the pay result false and posts 5, which shows
						// the network-check toast.
						MMYInstance.payResult = false;
						postMessage(5);
					}

					@Override
					public void onSuccess(Object responser) {
						String response = (String) responser;
						String RSAClientPrivate_ = null;
						String RSAClientPublic_ = null;
						// Only status 1 produces an order; any other status, an empty body or a
						// JSON error posts 404 and returns before any signing.
						if (response != null && !response.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONObject(response);
								String status = obj.getString("status");

								if (status.equals("1")) {

									PaymentConstants.ORDER_ID = obj
											.getString("order_id");
									obj.getString("salemoney");

									System.out
											.println("MMYPayMain.ORDER_ID:"
													+ PaymentConstants.ORDER_ID);

									// pay_channel_info holds a JSON string, so it is parsed a
									// second time to reach partner, seller and both RSA keys.
									obj = new JSONObject(obj.getString("pay_channel_info"));
									PaymentConstants.alixPartner = obj
											.getString("alixPartner");
									PaymentConstants.alixSeller = obj.getString("alixSeller");
									RSAClientPrivate_ = obj
											.getString("RSAClientPrivate");
									RSAClientPublic_ = obj
											.getString("RSAClientPublic");
									// The keys are stored only after StringReorder.reorderSegments
									// has processed them; signContent later reads RSAPrivate from
									// here.
									PaymentConstants.RSAPrivate = StringReorder
											.reorderSegments(RSAClientPrivate_);
									PaymentConstants.RSAPublic = StringReorder
											.reorderSegments(RSAClientPublic_);
								} else {
									String message = obj.getString("message");
									if (!message.equals(null)) {
										PaymentToast.ToastLong(context,
												message);
									} else {
										PaymentLog
												.getInstance()
												.d("获取支付宝订单失败:"
														+ obj.toString());
									}

									postMessage(404);
									return;
								}
							} catch (Exception e) {
								PaymentLog.getInstance()
										.E("AlipayLayout", e);
								postMessage(404);
								return;
							}
						} else {
							postMessage(404);
							return;
						}

						// 检查是否有数值
						if (!hasAlixConfig()) {
							
							PaymentLog.getInstance().d("缺少partner或者seller");
							postMessage(404);
						} else {
							PaymentLog.getInstance().d(
									"orderId=" + PaymentConstants.ORDER_ID);
							// With partner and seller present but no order id, code 5 is posted
							// instead of 404.
							if (PaymentConstants.ORDER_ID == null
									|| PaymentConstants.ORDER_ID.equals("")) {
								postMessage(5);
							} else {
								// Posting 4 before paying closes the dialog and makes the button
								// live again while Alipay runs.
								postMessage(4);
								try {
									String orderInfo = getOrderInfo();
									System.out.println("order:" + orderInfo);
									// signContent signs its second argument, orderInfo, with
									// PaymentConstants.RSAPrivate.
									String signType = getSignType();
									String signContent = signContent(signType,
											orderInfo);
									// 仅需对sign 做URL编码
									String sign = URLEncoder
											.encode(signContent);
									// The result has the form orderInfo&sign="<url-encoded
									// signature>"&sign_type="RSA", so the signature covers
									// orderInfo alone.
									final String payInfo = orderInfo
											+ "&sign=\"" + sign + "\"&"
											+ getSignType();
									boolean isPay = new AlipayPayHelper().pay(
											payInfo, resultHandler,
											1,
											(GoAlipayActivity) context);

									if (isPay) {
										postMessage(3);
									}
								} catch (Exception e) {
									PaymentLog.getInstance()
											.E("AlipayLayout", e);
									MMYInstance.payResult = false;
								}
							}
						}

					}
				});
	}

	public class PayResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// Only code 1 carries a string in obj; for the other codes ret is null and unused.
				String ret = (String) msg.obj;

				switch (msg.what) {
				case 1: {
					// 解散对话框
					dismissDialog();

					// state is the text between resultStatus={ and };memo=. For
					// resultStatus={9000};memo={} the offset 14 skips the 13-character key and its
					// opening brace, giving 9000. Any exception here goes to the inner catch,
					// which sets payResult false.
					try {
						// 拿到支付结果的状态码,表示支付成功,支付失败等等
						String state = ret.substring(ret.indexOf("resultStatus=")
								+ 14,
								ret.indexOf("};memo="));
						PayResultVerifier payVerifier = new PayResultVerifier(
								ret);
						int retVal = payVerifier.checkPaySign();

						// Only a return value of 1 shows the alert, and in that case nothing is
						// broadcast.
						if (retVal == 1) {
							PaymentLog.getInstance().d("验签失败");
							JsonParser
									.showAlertDialog(
											context, //上下文
											"提示",
											getResources()
													.getString(
															ResourceUtil
																	.getStringId("check_sign_failed")),
											android.R.drawable.ic_dialog_alert);
						} else {
							PaymentLog.getInstance().d("验签成功");
							Intent intent = new Intent();
							// Receivers of this action get orderId and payState, plus isCancelPay
							// and payFailedMsg when payment did not succeed.
							intent.setAction("com.pelvodex.payment.pay.alipay");
							intent.putExtra("orderId", PaymentConstants.ORDER_ID);

							// Only 9000 counts as success and turns the pay button back on.
							if (state.equals("9000")) {
								payButton
										.setOnClickListener(payClickListener);
								intent.putExtra("payState", "success");
							} else {

								String payFailedMsg = "支付未成功,请返回游戏界面重新下单";
								if (state.equals("4000")) {
									// 系统异常
									payFailedMsg = "支付宝系统异常，请稍后再试";
								} else if (state.equals("4001")) {
									// 数据格式不正常
									payFailedMsg = "支付宝数据格式不正常，请稍后再试";
								} else if (state.equals("4003")) {
									// 该用户绑定的支付宝账户被冻结或不允许支付
									payFailedMsg = "您的支付宝账号被冻结或者不允许支付，请确认";
								} else if (state.equals("4005")) {
									payFailedMsg = "账号绑定失败，请稍后再试";
								} else if (state.equals("4006")) {
									// 该用户订单支付失败(返回码)
									payFailedMsg = "订单支付失败，请稍后再试";
								} else if (state.equals("6001")) {
									// 用户取消支付(返回码)
									intent.putExtra("payState", "failed");
									intent.putExtra("isCancelPay", true);
								} else if (state.equals("6002")) {
									// 网络连接出错(返回码)
									payFailedMsg = "网络连接出错，请检查网络稍后再试";
									intent.putExtra("payState", "failed");
									intent.putExtra("isCancelPay", true);
								}

								// payState ends up failed for every code other than 9000.
								// isCancelPay is true only after 6001 or 6002, and reading it back
								// with a default of false writes an explicit boolean for every
								// failure.
								intent.putExtra("payState", "failed");
								intent.putExtra("isCancelPay", intent.getBooleanExtra("isCancelPay", false));
								intent
										.putExtra("payFailedMsg",
												payFailedMsg);
							}

							// The broadcast goes out whenever the sign check did not return 1,
							// whether the payment succeeded or failed.
							context.sendBroadcast(intent);
						}

					} catch (Exception e) {
						PaymentLog.getInstance().E("AlipayLayout", e);
						MMYInstance.payResult = false;
					}

					break;
				}
				// Order failure: restores the button, shows a toast and closes the dialog.
				case 404: {
					payButton.setOnClickListener(payClickListener);
					Toast.makeText(getApplicationContext(), "获取订单失败，请稍后再试",
							Toast.LENGTH_SHORT).show();
					dismissDialog();
					PaymentLog.getInstance().d(msg.what + "获取订单失败");
					break;
				}
				case 4: {
					payButton.setOnClickListener(payClickListener);
					dismissDialog();
					PaymentLog.getInstance().d("成功获取订单");
					break;
				}
				case 5: {
					payButton.setOnClickListener(payClickListener);
					dismissDialog();
					Toast.makeText(getApplicationContext(), "获取订单失败，请检查网络连接状况",
							Toast.LENGTH_SHORT).show();
					PaymentLog.getInstance().d(msg.what + "获取订单失败");
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				PaymentLog.getInstance().E("AlipayLayout", e);
			}
		}
	}

	/**
	 * The handler is created along with the activity, so messages posted from the network
	 * callbacks run on the activity's thread.
	 */
	public final void postMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		resultHandler.sendMessage(msg);
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public String signContent(String content_, String sign_) {
		String sign;
		sign = RsaUtil.sign(sign_, PaymentConstants.RSAPrivate);
		return sign;
	}

	/**
	 * Builds quoted key="value" pairs joined by &, in the order partner, seller_id, out_trade_no,
	 * subject, body, total_fee and notify_url, then the fixed fields. For example, price "8.5"
	 * gives total_fee="8.5", while a null price or "0" uses PRODUCT_PRICE.
	 */
	public final String getOrderInfo() {
		String orderInfo = "partner=" + "\"" + PaymentConstants.alixPartner
				+ "\"";
		orderInfo += "&";
		orderInfo += "seller_id=" + "\"" + PaymentConstants.alixSeller + "\"";
		orderInfo += "&";
		orderInfo += "out_trade_no=" + "\"" + PaymentConstants.ORDER_ID + "\"";
		orderInfo += "&";
		orderInfo += "subject=" + "\"" + PaymentConstants.PRODUCT_NAME + "\"";
		orderInfo += "&";
		orderInfo += "body=" + "\"" + PaymentConstants.PRODUCT_DESC + "\"";
		orderInfo += "&";
		if (price != null && !"0".equals(price)) {
			orderInfo += "total_fee=" + "\"" + price + "\""; // 金额
		} else {

			orderInfo += "total_fee=" + "\"" + PaymentConstants.PRODUCT_PRICE
					+ "\""; // 金额
		}
		orderInfo += "&";
		orderInfo += "notify_url=" + "\""
				+ PaymentServerInterface.PELVODEX_ALIXPAY_NOTIFY_URL_NEW + "\"";
		orderInfo += "&";
		orderInfo += "payment_type=\"1\"&_input_charset=\"utf-8\"&service=\"mobile.securitypay.pay\"";
		orderInfo += "&";
		orderInfo += "payment_type=\"1\"&_input_charset=\"utf-8\"&service=\"mobile.securitypay.pay\"";
		new PayTask((Activity) context);
		return orderInfo;
	}

	/**
	 * True only when partner and seller are both non-null and non-empty.
	 */
	public final boolean hasAlixConfig() {
		String partner = PaymentConstants.alixPartner;
		String seller = PaymentConstants.alixSeller;
		if (partner != null && partner.length() > 0 && seller != null && seller.length() > 0)
			return true;
		return false;
	}

	/**
	 * Clearing the field makes repeat calls from several message codes do nothing; exceptions from
	 * dismiss are logged.
	 */
	public final void dismissDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("AlipayLayout", e);
		}

	}

	/**
	 * 请求平台，获取当前折扣
	 */
	public final void requestDiscount() {
		// Uses the same URL and parameters as the order request but reads only salemoney and
		// subsidy. A status other than 1 or a parse error posts 404, and an empty body does
		// nothing.
		String deviceInfo = PaymentDevice.getMMYDeviceInfo(context, // 上下文
				PaymentConstants.ORDER_ID,
				PaymentConstants.MMY_PAY_TYPE, // 支付方式
				PaymentConstants.PRODUCT_NAME, // 购买商品名称
				PaymentConstants.PRODUCT_PRICE, // 商品的价格
				PaymentConstants.PRODUCT_DESC, // 购买商品的描述
				null);

		String url = PaymentServerInterface.PELVODEX_REQUEST_ORDER_ALIPAY;
		String[] values = new String[] { deviceInfo, "1" };
		String[] keys = new String[] { "mobileinfo", "isClient" };
		RequestFactory.createRequestFactory().request(context, url, keys,
				values, new ResponseCallBack() {

					@Override
					public void onFail(Object responser) {
						System.out.println("访问网络获取折扣价格失败...");
						Toast.makeText(context,"访问网络获取折扣价格失败...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object responser) {
						String response = (String) responser;
						System.out.println("折扣的信息 :" + response);
						if (response != null && !response.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONObject(response);
								String status = obj.getString("status");

								if (status.equals("1")) {
									price = obj.getString("salemoney");
									subsidy = obj.getString("subsidy");
									
									System.out.println("折扣subsidy是 :" +subsidy+", 折扣后金额price是 :"+price);
									// 给handler发消息
									Message msg = Message.obtain();
									// The values travel to priceHandler in a map, so the text
									// views are set in the handler and not inside the callback.
									Map<String,String> m = new HashMap<String,String>();
									m.put("price", price);
									m.put("subsidy", subsidy);
									msg.obj = m;
									priceHandler.sendMessage(msg);
								} else {
									postMessage(404);
									System.out.println("返回的status != 1");
								}
							} catch (Exception e) {
								PaymentLog.getInstance().E("异常是 :", e);
								postMessage(404);
							}
						}
					}
				});

	}

	/**
	 * Shows each value only when it is non-empty; for example, subsidy 8 and price 40 show 8折 and
	 * 40元.
	 */
	public Handler priceHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 解析成一个hashmap
			Map<String,String> m = (Map<String, String>) msg.obj;
			String price_ = m.get("price");
			String subsidy_ = m.get("subsidy");
			//如果折扣比例不为空
			if (subsidy_ != null && !subsidy_.equals("")) {
				//显示折扣多少
				rebateText.setText(subsidy_ + "折");
			}
			//如果折扣后金额不为空
			if (price_ != null && !price_.equals("")) {
				// 显示折扣后多少钱
				realMoneyText.setText(price_ + "元");
			}
		};
	};
}
