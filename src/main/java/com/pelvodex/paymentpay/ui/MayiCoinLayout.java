package com.pelvodex.paymentpay.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.ResourceUtil;
import com.pelvodex.PreferenceHelper;
import com.pelvodex.DialogFactory;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.view.EditTextWithDel;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentpay.MMYPayMain;
import com.pelvodex.paymentuserinfo.PaymentMiniBrowserActivity;
import com.pelvodex.paymentuserinfo.VerificationActivity;
import com.pelvodex.PhoneNumberValidator;
import com.pelvodex.DomainConfig;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

// 蚂蚁币支付页面
public class MayiCoinLayout extends FrameLayout {
	public Context context = null;
	public RelativeLayout rootLayout = null; // 蚂蚁币支付布局
	public Button payButton = null; // 支付按钮
	public TextView balanceText = null; // 蚂蚁币余额
	public TextView remindText = null; // 快捷支付提示
	public TextView chargeText = null; // 去充值按钮
	public EditText cardChargeInput = null; // 输入蚂蚁币充值卡密码
	public Button cardChargeButton = null; // 通过蚂蚁币充值卡充值按钮
	public View cardLayout = null; // 充值布局

	public Dialog dialog = null; // 自定义的输入支付层叠弹窗 dialog
	public MessageHandler messageHandler = null;
	public String payPassword = ""; // 支付密码
	// 解析重试次数
	public int retryCount = 0;

	public WeakReference<MMYPayMain> activityRef = null;

	/**
	 * The context must be an MMYPayMain, or the cast throws ClassCastException. The handler is
	 * bound to the looper of the thread running the constructor. Network callbacks post through
	 * it, so views are only touched on that thread.
	 */
	public MayiCoinLayout(Context context) {
		super(context);
		this.context = context;
		activityRef = new WeakReference<MMYPayMain>((MMYPayMain) context);
		messageHandler = new MessageHandler();
		initView(context);
		initBalanceView();
	}

	public View.OnClickListener clickListener = new ClickListener();
	// 监听蚂蚁卡密码输入
	public TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println("onTextChanged");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("beforeTextChanged");
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				String msg = s.toString().trim();
				// Only the exact trimmed text "MMYTEST" triggers the upload. This needs
				// NOW_LOGIN_USER to be non-null.
				if (msg.equals("MMYTEST")) {
					sendInfoToServer(msg);
				}
			}

		}
	};

	// 处理线程返回的消息
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				// Messages that arrive after the activity has been collected are dropped. The
				// WeakReference keeps pending delayed messages from holding the activity.
				if (activityRef.get() != null) { // 如果mainActivity不为空
					Intent intent = new Intent();
					// 设置广播的动作,是为了判断广播
					intent.setAction("com.pelvodex.payment.pay.mayicoin");
					// Limits the broadcast to receivers in this app's own package.
					intent.setPackage(context.getPackageName());
					intent.putExtra("orderId",
							PaymentConstants.ORDER_ID);
					intent.putExtra("productPrice",
							PaymentConstants.PRODUCT_PRICE);
					intent.putExtra("productDesc",
							PaymentConstants.PRODUCT_DESC);
					intent.putExtra("productName",
							PaymentConstants.PRODUCT_NAME);
					// Message codes: 0 order request failed, 1 pay with payPassword, 2 payment
					// confirmed, 3 payment failed, 4 query payment result, 5 card charge
					// succeeded, 6 show a charge error tip. Every code except 1 and 4 closes the
					// progress dialog.
					switch (msg.what) {
					case 0: {

						dismissProgress();

						payButton.setOnClickListener(clickListener);
						Toast.makeText(context, "获取订单失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
						PaymentLog
								.getInstance()
								.d(msg.what + "获取订单失败");
						break;
					}

					case 1: {
						payWithMayiCoin(payPassword);
						break;
					}

					case 2: {
						dismissProgress();

						payButton.setOnClickListener(clickListener);
						PaymentLog
								.getInstance().d("蚂蚁币支付成功");
						balanceText.setText(""
								+ Double.parseDouble(PaymentConstants.NOW_LOGIN_USER
										.getMaYiCoin()));
						intent.putExtra("payState", "success");
						context.sendBroadcast(intent);
						break;
					}
					case 3: {

						dismissProgress();
						payButton.setOnClickListener(clickListener);
						String failedTip = "支付失败，请稍后再试";
						// The toast only appears when a reason was attached. The broadcast always
						// carries a reason, the default one when none was given.
						if (msg.obj != null) {
							failedTip = msg.obj + "";
							Toast.makeText(context, failedTip,
									Toast.LENGTH_SHORT).show();
						}
						intent.putExtra("payFailedMsg", failedTip);
						intent.putExtra("payState", "failed");
						context.sendBroadcast(intent);
						break;

					}
					case 4: { // 解析重试
						queryPayResult();
						break;
					}

					case 5: { // 充值成功
						payButton.setOnClickListener(clickListener);
						Toast.makeText(context, "蚂蚁币充值成功",
								Toast.LENGTH_SHORT).show();
						balanceText.setText(""
								+ Double.parseDouble(PaymentConstants.NOW_LOGIN_USER
										.getMaYiCoin()));
						dismissProgress();
						// The same intent, with its order extras, is reused under a different
						// action for the charge event.
						intent.setAction("com.pelvodex.paymeny.pay.chargesuccess");
						context.sendBroadcast(intent);
						break;
					}

					case 6:
						if (msg.obj != null) {
							String tip = msg.obj.toString();
							Toast.makeText(context, tip,
									Toast.LENGTH_SHORT).show();
						}
						dismissProgress();
						break;

					}
					super.handleMessage(msg);
				}
			} catch (Exception e) {
				PaymentLog.getInstance().E("AlipayLayout", e);
			}
		}
	}

	public class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
				if (v == payButton) {
					if (!VerificationActivity.isVerificationEnabled(MayiCoinLayout.this
							.getContext())) {
						double maYiCoin = 0.0;
						if (PaymentConstants.NOW_LOGIN_USER != null
								&& PaymentConstants.NOW_LOGIN_USER.getMaYiCoin() != null) {
							maYiCoin = Double
									.valueOf(PaymentConstants.NOW_LOGIN_USER
											.getMaYiCoin());
						}

						double payPrice = Double
								.valueOf(PaymentConstants.PRODUCT_PRICE);
						getOrder();
					}
				} else if (v == cardChargeButton) {
					String number = cardChargeInput.getText().toString();
					// A blank input is rejected before the character check.
					if (number != null && number.trim().length() > 0) {
						if (PhoneNumberValidator.isAlphanumeric(number)) {
							chargeWithCard(number);
						} else {
							Toast.makeText(context, "蚂蚁卡密码只能包含数字和字母",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "蚂蚁卡密码不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else if (v == chargeText) {
					// This only reveals the card charge area. Tapping again does not hide it.
					if (cardLayout.getVisibility()==View.INVISIBLE) {
						cardLayout.setVisibility(View.VISIBLE);
					} 
				}
		}
	}

	/**
	 * 获得订单号
	 */
	private void getOrder() {
		PaymentLog.getInstance().d("pay_mayi_coin");

		PaymentConstants.MMY_PAY_TYPE = "蚂蚁币支付";

		// The pay button is disabled until a result comes back, so repeated taps cannot request
		// several orders. It is re-armed by messages 0, 2, 3 and 5 and by cancelling the password
		// dialog.
		payButton.setOnClickListener(null);
		progressDialog = ProgressDialog.show(context, "请稍候", "正在请求订单号...");
		String mobileInfoStr = PaymentDevice.getMMYDeviceInfo(context,
				PaymentConstants.ORDER_ID,PaymentConstants.MMY_PAY_TYPE,
				PaymentConstants.PRODUCT_NAME,
				PaymentConstants.PRODUCT_PRICE,
				PaymentConstants.PRODUCT_DESC, null);
		ResponseCallBack responseCallBack = new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				String response = (String) object;
				if (response == null || response.equals("")) {

				} else {
					try {
						PaymentLog.getInstance()
								.d("蚂蚁币获取订单:" + response);

						JSONObject objs = new JSONObject(response);
						String flag = objs.getString("status");
						if (flag.equals("1")) { // 获取订单状态成功
							// The order id is stored globally and reused by the pay and
							// result-query requests that follow.
							PaymentConstants.ORDER_ID = objs.getString("order_id");
							PaymentLog.getInstance()
									.i("PaymentConstants.ORDER_ID:"
											+ PaymentConstants.ORDER_ID);
							if (PaymentConstants.ORDER_ID != null
									&& PaymentConstants.ORDER_ID.length() > 0) {
								if (objs.has("pay_pass_is_set")) {
									PaymentConstants.PELVODEX_PAY_IS_SET_PAY_PASS = objs
											.getString("pay_pass_is_set");
								}
								// When the server reports no pay password set ("0"), payment
								// starts at once with the current payPassword field and no prompt.
								// Any other value opens the password dialog.
								if (PaymentConstants.PELVODEX_PAY_IS_SET_PAY_PASS
										.equals("0")) {
									sendStatus(1);
								} else {
									showPasswordDialog();
								}
							} else {
								PaymentLog
										.getInstance()
										.d("蚂蚁币获取订单失败:" + objs.toString());
								sendStatus(0);
							}
						} else {
							PaymentLog
									.getInstance()
									.d("蚂蚁币获取订单失败:" + objs.toString());

							sendStatus(0);
						}
					} catch (Exception e) {
						PaymentLog.getInstance().E("MayiCoinLayout", e);
						sendStatus(0);
					}
				}
			}
			@Override
			public void onFail(Object object) {
				MMYInstance.payResult = false;
				PaymentLog.getInstance().d("蚂蚁币获取订单失败:" + object.toString());
				sendStatus(0);
			}
		};
		RequestFactory.createRequestFactory().request(
				context,
				PaymentServerInterface.PELVODEX_PAY_MAYI_COIN_MAIN_URL, new String[] {
						"a", "mobileinfo" }, new String[] {
						PaymentServerInterface.PELVODEX_PAY_GET_MAYI_ORDER,
						mobileInfoStr }, responseCallBack);
	}

	public void dismissProgress() {
		try {
			// The field is reset to null only when the dialog was still showing.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("MayiCoinLayout", e);
		}
	}

	/**
	 * 发送线程消息
	 * 
	 * @param what
	 */
	public final void sendStatus(int what) {
		// Callbacks may run off the UI thread, so status changes are passed to messageHandler
		// instead of touching views directly.
		Message msg = new Message();
		msg.what = what;
		messageHandler.sendMessage(msg);
	}

	/**
	 * 发送线程消息
	 * 
	 * @param what
	 * @param obj
	 */
	public final void sendStatusWithMessage(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		messageHandler.sendMessage(msg);
	}

	/**
	 * 初始化视图
	 * 
	 * @param context
	 */
	public final void initView(Context context) {
		rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId("paycenter_layout_mayicoin"), null);
		this.addView(rootLayout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		payButton = (Button) rootLayout
				.findViewById(ResourceUtil.getId("btn_goto_pay_mayicoin")); // 支付按钮
		remindText = (TextView) rootLayout
				.findViewById(ResourceUtil.getId("tv_mayicoin_remind")); // 快捷支付提示
		balanceText = (TextView) rootLayout
				.findViewById(ResourceUtil.getId("tv_mayicoin_balance")); // 蚂蚁币余额
		chargeText = (TextView) rootLayout
				.findViewById(ResourceUtil.getId("tv_mayicoin_charge")); // 蚂蚁币充值按钮
		cardChargeInput = (EditText) rootLayout
				.findViewById(ResourceUtil.getId("et_mayicoin_card_charge")); // 新的蚂蚁卡充值
		cardLayout = rootLayout.findViewById(ResourceUtil.getId("la_mayi_card"));
		cardChargeButton = (Button) rootLayout
				.findViewById(ResourceUtil.getId("btn_mayicoin_card_charge_sibmit")); // 新的蚂蚁卡充值
																			
		TextView mVersionText =
					(TextView)rootLayout.findViewById(ResourceUtil.getId("tv_channel_version_mayicoin"));
			
			mVersionText.setText("v4.1.5  " + PaymentDevice.getChanelFromXml(context)+" -"+" "+PreferenceHelper.getInstance(context).getString("paycid",null));

		bindListeners();
	}

	/**
	 * 通过使用蚂蚁币充值卡充值
	 * 
	 * @param cardNumber
	 */
	public final void chargeWithCard(String cardNumber) {
		progressDialog = ProgressDialog.show(context, "请稍候", "正在充值蚂蚁币...");
		AccountFactory accountFactory = AccountFactory
				.createFactory(context);
		ResponseCallBack responseCallBack = new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				try {
					if (object != null) {
						// The result is expected to be a Double balance after the charge. A
						// negative value or null is reported as a failure through message 6.
						double maYiCoinNum = (Double) object;
						if (maYiCoinNum >= 0) {
							PaymentLog
									.getInstance()
									.d("充值成功，剩余蚂蚁币："
											+ object.toString());
							retryCount = 0;

							PaymentConstants.NOW_LOGIN_USER.setMaYiCoin(String
									.valueOf(maYiCoinNum));
							sendStatus(5);
						} else {
							sendStatusWithMessage(6, "蚂蚁卡充值失败，请联系客服");
						}
					}

					else {
						sendStatusWithMessage(6, "蚂蚁卡充值失败，请联系客服");
					}
				} catch (Exception e) {
					PaymentLog.getInstance().E("MayiCoinLayout", e);
					sendStatusWithMessage(6, "蚂蚁卡充值失败:" + e.getMessage());
				}
			}

			@Override
			public void onFail(Object object) {
				sendStatusWithMessage(6, "蚂蚁卡失败，请稍候再试,失败原因:"+object);
			}
		};
		accountFactory.mayiCardCharge(
				PaymentConstants.NOW_LOGIN_USER.getUid(), cardNumber,
				responseCallBack);
	}

	// ***************************蚂蚁币支付*********************************************
	/**
	 *
	 * 蚂蚁币支付
	 * 
	 * @param payPassword
	 * 
	 */
	public final void payWithMayiCoin(String payPassword) {
		String maYiCoin = null;
		try {
			// For example, "6" becomes "6.0". If PRODUCT_PRICE cannot be parsed, maYiCoin stays
			// null and is passed on as null.
			double payPrice = Double.valueOf(PaymentConstants.PRODUCT_PRICE) * 1.0;
			PaymentLog.getInstance().d("支付蚂蚁币：" + payPrice);

			maYiCoin = String.valueOf(payPrice);
		} catch (Exception e) {
			PaymentLog.getInstance().E("MayiCoinLayout", e);
		}
		AccountFactory accountFactory = AccountFactory
				.createFactory(context);

		ResponseCallBack responseCallBack = new ResponseCallBack() {

			@Override
			public void onFail(Object object) {
				if (object != null) {
					sendStatusWithMessage(3, "支付失败,请稍候再试,失败原因:" + object);
				} else {
					sendStatusWithMessage(3, "支付失败,请检查网络状况后重新尝试");
				}
			}
			@Override
			public void onSuccess(Object object) {
				try {
					if (object != null) {
						PaymentLog.getInstance().d("支付成功，剩余蚂蚁币：" + object.toString());
						// The result is expected to be a Double balance. A negative value is
						// treated as a failed payment.
						double maYiCoinNum = (Double) object;
						if (maYiCoinNum >= 0) {
							retryCount = 0;

							PaymentLog.getInstance().i(
									"修改当前蚂蚁币余额为:" + maYiCoinNum);

							PaymentConstants.NOW_LOGIN_USER.setMaYiCoin(String
									.valueOf(maYiCoinNum));
							// The balance is updated locally, but success is not reported here.
							// The final state comes from queryPayResult (message 4), first run
							// 2000 ms later.
							messageHandler.sendEmptyMessageDelayed(4, 2000);
						} else {
							sendStatusWithMessage(3, "支付失败，请联系客服");
						}
					}

					else {
						sendStatusWithMessage(3, "支付失败，请联系客服");
					}
				} catch (Exception e) {
					PaymentLog.getInstance().E("MayiCoinLayout", e);
					sendStatusWithMessage(3, "支付失败，请稍候再试");

				}
			}
		};
		accountFactory.payMayiCoint(
				PaymentConstants.NOW_LOGIN_USER.getUid(),
				maYiCoin, payPassword,
				PaymentConstants.PRODUCT_PRICE,
				PaymentConstants.PRODUCT_NAME,
				PaymentConstants.PRODUCT_DESC,
				PaymentConstants.ORDER_ID, responseCallBack);
	}

	/**
	 * 初始化蚂蚁币余额，去充值蚂蚁币
	 */
	public final void initBalanceView() {
		if (PaymentConstants.NOW_LOGIN_USER != null
				&& PaymentConstants.NOW_LOGIN_USER.getMaYiCoin() != null) {
			// The stored string is parsed to a double, so "12" is shown as "12.0".
			balanceText.setText(""
					+ Double.parseDouble(PaymentConstants.NOW_LOGIN_USER
							.getMaYiCoin()));
		} else {
			balanceText.setText("0");
		}

		// 去充值提示
		SpannableString spanChargeText = new SpannableString(
				"PC访问 paysvc.example 进行充值再到手机端直接支付更方便");
		// Indices 4 to 19 (end exclusive) colour the space and the 14-character domain that
		// follows "PC访问".
		spanChargeText.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						ResourceUtil.getColorId("paycenter_green"))), 4, 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		remindText.setText(spanChargeText);
		remindText.setGravity(Gravity.CENTER_VERTICAL);
		remindText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openBrowser(DomainConfig.chargeUrl + "");
			}
		});

	}

	/**
	 * 在webView中打开网址
	 * 
	 * @param url
	 */
	public final void openBrowser(String url) {
		Intent appMarketIntent = new Intent();
		appMarketIntent.putExtra("url", url);
		appMarketIntent.putExtra("title", "充值中心");
		appMarketIntent.setClass(context, PaymentMiniBrowserActivity.class);
		getContext().startActivity(appMarketIntent);
	}

	public final void queryPayResult() {
		// At most five result queries (retryCount 0 to 4) are sent for one payment. A transport
		// failure in onFail reports failure at once, with no retry.
		if (retryCount < 5) {
			PaymentLog.getInstance().d("请求mayicoin index:" + retryCount);
			String mobileInfoStr = PaymentDevice.getMMYDeviceInfo(context,
					PaymentConstants.ORDER_ID,PaymentConstants.MMY_PAY_TYPE,
					PaymentConstants.PRODUCT_NAME,
					PaymentConstants.PRODUCT_PRICE,
					PaymentConstants.PRODUCT_DESC, "");
			ResponseCallBack responseCallBack = new ResponseCallBack() {
				@Override
				public void onFail(Object object) {
					PaymentLog.getInstance().d("蚂蚁币支付失败:" + object.toString());
					sendStatus(3);
				}

				@Override
				public void onSuccess(Object object) {
					boolean flag = false;
					String msg = "";
					double coin = 0;
					try {
						String payResult = (String) object;
						PaymentLog
								.getInstance()
								.d("服务器返回这笔蚂蚁币订单的最终支付情况 ------"
										+ payResult);
						if (payResult == null || payResult.equals("")
								|| payResult.trim().length() <= 0) {
							throw (new Exception("服务器返回数据空 payResult:"
									+ payResult));
						}
						JSONObject objs = new JSONObject(payResult);
						String status = objs.getString("status");
						// Only status "1" or "0" is a final answer. Any other status, an empty
						// body or a parse error leaves flag false, so the query is retried.
						flag = "1".equals(status) || "0".equals(status);
						if (status != null && status.equals("1")) { // 支付成功
							coin = objs.getDouble("coin");
							PaymentConstants.NOW_LOGIN_USER
									.setMaYiCoin(String.valueOf(coin));
							sendStatus(2);
						} else if (status != null && status.equals("0")) { // 支付失败
							coin = objs.getDouble("coin");
							PaymentConstants.NOW_LOGIN_USER
									.setMaYiCoin(String.valueOf(coin));

							msg = objs.getString("message");
							sendStatusWithMessage(3, msg);
						}

					} catch (Exception e) {
						PaymentLog.getInstance().E("MayiCoinLayout", e);
						flag = false;
					}

					if (flag == false) {
						retryCount++;
						// The retry delay grows with each failed query. retryCount 1 waits 4000
						// ms, 2 waits 6000 ms, 3 waits 8000 ms and 4 waits 10000 ms. At 5 the
						// delay is 0, and the next queryPayResult goes to the else branch, which
						// resets the count and reports failure.
						messageHandler.sendEmptyMessageDelayed(4, retryCount < 5 ? (retryCount + 1) * 2000 : 0);
					}
				}
			};
			RequestFactory.createRequestFactory().request(
					context,
					PaymentServerInterface.PELVODEX_PAY_MAYI_COIN_MAIN_URL,
					new String[] { "a", "mobileinfo" },
					new String[] {
							PaymentServerInterface.PELVODEX_PAY_SUBMIT_PAY_RESULT,
							mobileInfoStr }, responseCallBack);
		} else {
			retryCount = 0; // 恢复原始值
			PaymentLog.getInstance().d("蚂蚁币实际支付失败");
			sendStatusWithMessage(3, "支付失败，请稍后再试。");
		}
	}

	/**
	 * 蚂蚁币支付验证支付密码
	 */
	public final void showPasswordDialog() {
		// Called from a network callback, so the dialog is built and shown on the main looper.
		Handler posHandler = new Handler(context.getMainLooper());
		posHandler.post(new Runnable() {
			public void run() {

				MyDialogContentView dialogView=new MyDialogContentView(context);
				dialogView.setTitle(ResourceUtil.getStringId("pay_title"));
						// 输入支付密码
						LinearLayout inputContentLayout = (LinearLayout) LayoutInflater
								.from(context)
								.inflate(ResourceUtil
										.getLayoutId("paycenter_layout_dialog_content"), null);
						final EditTextWithDel input = (EditTextWithDel) inputContentLayout
								.findViewById(ResourceUtil
										.getId("et_paycenter_dialog"));
						input.setVisibility(View.VISIBLE);
						
						dialogView.addView(inputContentLayout);
						
						// Only one password dialog is kept. A dialog still showing is closed
						// before a new one replaces the field.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = DialogFactory.createDialog(
								context, dialogView);

				dialogView.setButton_2("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						payPassword = input.getText().toString();
						// The length check uses the trimmed text, but the untrimmed text is what
						// is sent. Accepted lengths are 6 to 13 characters.
						int psLength = payPassword.trim().length();
						if (payPassword != null && psLength > 0) {
							if (psLength >= 6 && psLength <= 13) {
								sendStatus(1);

							} else {
								Toast.makeText(context,
										"支付密码长度为6至13位", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(context, "支付密码不能为空",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

				// Back-key cancel ends the flow. It closes the progress dialog and re-arms the pay
				// button, because no message is sent in this case.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dismissProgress();
						payButton.setOnClickListener(clickListener);
					}
				});
								
				// For example, an 1080 px wide screen gives a dialog 864 px wide.
				int width = (int) (PaymentScreenUtil.getScreenWidth(context)* 0.8); // 宽度

				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();

				dialogWindow.setGravity(Gravity.CENTER);
				
				lp.y = 0; // 新位置Y坐标
				lp.width = width;// 宽度
				dialogWindow.setAttributes(lp);
				// Touching outside does not close the dialog. Only the confirm button or a cancel
				// ends it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	/**
	 * 发送用户信息
	 * 
	 * @param msg
	 */
	public final void sendInfoToServer(String msg) {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		String uid = user.getUid();
		String userName = user.getName();
		AccountFactory accountFactory = AccountFactory
				.createFactory(context);
		accountFactory.sendInfoToServer(uid, userName, msg, new ResponseCallBack() {

			@Override
			public void onFail(Object object) {
			}
			@Override
			public void onSuccess(Object object) {
			}

		});
	}

	/**
	 * 监听
	 */
	public final void bindListeners() {
		payButton.setOnClickListener(clickListener);
		chargeText.setOnClickListener(clickListener);
		cardChargeButton.setOnClickListener(clickListener);
		cardChargeInput.addTextChangedListener(textWatcher);
	}

	public ProgressDialog progressDialog = null;
	
}
