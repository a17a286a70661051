/*
 * Shows a voucher-balance payment panel, loads the balance when it is built, and pays with
 * vouchers after the user confirms in a dialog. The confirm button calls submitPayment, whose
 * network callback posts a numbered message to RollMessageHandler. The handler turns results into
 * toasts and a broadcast limited to this app's package. Order and product data come from the
 * static fields of PaymentConstants.
 */
package com.pelvodex.paymentpay.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.ApiUrls;
import com.pelvodex.DialogFactory;
import com.pelvodex.PreferenceHelper;
import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentpay.MMYPayMain;
import com.pelvodex.paymentuserinfo.VerificationActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Panel that must be built with an MMYPayMain context, because the constructor casts the context
 * to that type.
 */
public class MayiRollLayout extends FrameLayout {
	public RelativeLayout rootLayout;
	public TextView balanceText;
	public TextView moreText;
	public Button payButton;
	public TextView markedWordText;
	/**
	 * Held weakly so the handler can drop messages once the activity has been collected, instead
	 * of keeping it alive.
	 */
	public WeakReference<MMYPayMain> activityRef = null;
	public RollMessageHandler handler = null;
	public Dialog dialog = null;
	/**
	 * A single listener instance, so the pay button can be unhooked during a request and then
	 * re-attached.
	 */
	public OnClickListener clickListener = new PayClickListener();
	public Context context;
	
	public MayiRollLayout(Context context) {
		super(context);
		this.context = context;
		activityRef = new WeakReference<MMYPayMain>((MMYPayMain) context);
		// A no-argument Handler is bound to the Looper of the thread that builds this view, so
		// messages sent from request callbacks are handled on that thread.
		handler = new RollMessageHandler();
		initView(context);
	}
	
	/**
	 * Sets the global pay type to "43" and sends the device info string with isClient "1". The
	 * outcome is routed through the handler: status "1" posts 12, and any other status posts 17
	 * with the server's message.
	 */
	public final void submitPayment(){
		PaymentConstants.MMY_PAY_TYPE = "43";
		// Unhooks the pay button so repeated taps cannot send the request again. Cases 12 and 17
		// of the handler re-attach the listener.
		payButton.setOnClickListener(null);
		String devices_info= PaymentDevice.getMMYDeviceInfo(context,PaymentConstants.ORDER_ID,PaymentConstants.MMY_PAY_TYPE,
				PaymentConstants.PRODUCT_NAME,PaymentConstants.PRODUCT_PRICE,PaymentConstants.PRODUCT_DESC,null);
		String[] paramsKey = {"mobileinfo","isClient"};
		String[] paramsValue = {devices_info,"1"};
		RequestFactory factory = RequestFactory.createRequestFactory();
		factory.request(context, ApiUrls.PAY_VOUCHER_URL, paramsKey, paramsValue, new ResponseCallBack() {
			
			@Override
			public void onSuccess(Object data) {
				String dataStr = (String)data;
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					// Skips a response that is empty; the status and message are read only after
					// this check.
					if(dataStr != null && !dataStr.equals("") ){
						
						String status = jsonObject.getString("status");
						
						if (status.equals("1")) {
							
							postWhatWithMessage(12, jsonObject.getString("message"));
						} else {
							
							
							postWhatWithMessage(17, jsonObject.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(Object data) {
				
			}
		});
		
	}
	
	public final void postWhat(int what){
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
	
	public final void postWhatWithMessage(int what, String message){
		Message msg = new Message();
		msg.what = what;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Inflates the layout, looks up the views, labels the channel view, wires the clicks, and then
	 * starts the balance request. The request depends on the views already being found.
	 */
	public final void initView(Context context) {

		rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId("paycenter_layout_mumayiroll"), null);
		addView(rootLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		balanceText = (TextView) rootLayout
				.findViewById(ResourceUtil.getId("tv_mayiroll_balance"));
		moreText = (TextView) rootLayout
				.findViewById(ResourceUtil.getId("tv_mayiroll_more"));
		payButton = (Button) rootLayout
				.findViewById(ResourceUtil.getId("btn_goto_pay_mayiroll"));
		markedWordText = (TextView) rootLayout.findViewById(ResourceUtil
				.getId("roll_marked_word_tv"));
		TextView channelText = (TextView) rootLayout.findViewById(ResourceUtil
				.getId("tv_channel_version_roll"));
		String channel = PaymentDevice.getChanelFromXml(context);
		PreferenceHelper preferences = PreferenceHelper.getInstance(context);
		String paycid = preferences.getString("paycid", null);
		// Shows the channel from the manifest XML and the stored "paycid" preference; when no
		// paycid is stored, the label shows "null".
		channelText.setText("v4.1.5  "+ channel + " - " + paycid);
		bindClickListeners();
		loadVoucherBalance();
		
	}
	
	/**
	 * 滚动文字动画
	 */
	public final void runScrollAnimation() {
		// Slides the text vertically from its own position to 240 pixels down over 2 seconds.
		// setFillAfter keeps it at the end position after the animation stops.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, 240.0f);
		anim.setDuration(2000);
		anim.setFillAfter(true);
		markedWordText.startAnimation(anim);
	}

	/**
	 * 获取蚂蚁券余额
	 */
	public final void loadVoucherBalance() 
	{
			// request keys
			String[] paramsKey = new String[3];
			paramsKey[0] = "appkey";
			paramsKey[1] = "channelid";
			paramsKey[2] = "uid";
			// request values
			String[] paramsValue = new String[3];
			paramsValue[0] = PaymentConstants.MMY_APPKEY;
			paramsValue[1] = PaymentDevice.getChanelFromXml(context);
			// Requires a logged-in user in PaymentConstants.NOW_LOGIN_USER.
			paramsValue[2] = PaymentConstants.NOW_LOGIN_USER.getUid();
			// 发送请求
			RequestFactory factory = RequestFactory.createRequestFactory();

			factory.request(context, ApiUrls.VOUCHER_BALANCE_URL, paramsKey, paramsValue,
				new ResponseCallBack() {
					@Override
					public void onFail(Object data) {

					}

					@Override
					public void onSuccess(Object data) {
						String result = (String) data;
						Log.e("蚂蚁券", " " + result);
						if (result != null && !result.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String status = jsonObject.getString("status");
								if (status.equals("1")) {
									Log.e("蚂蚁券", " 44"+jsonObject);
									// The "data" field holds JSON of its own, so it is read as a
									// string and parsed a second time.
									JSONObject dataResponse = new JSONObject(jsonObject
											.getString("data"));
									String mayiroll = dataResponse
											.getString("voucher_amount");
									String mayirollWordString = dataResponse
											.getString("noet");
									if (!TextUtils.isEmpty(mayiroll)) {
										
										// Appends ".0" to the amount the server returns, so "25"
										// is shown as "25.0".
										balanceText.setText(mayiroll+".0");
										
									}
									// The scroll animation runs only when the note matches this
									// exact fixed text.
									if (mayirollWordString.equals("您有蚂蚁券将在15天后过期，请尽快消耗！")) {
										runScrollAnimation();
									}

								} else {
									// Message 10 has no case in the handler, so it goes to the
									// default branch and nothing happens.
									postWhat(10);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("蚂蚁券", " 33"+e);
							}
						}
					}
				}
			);
	}

	public final void bindClickListeners() {
		payButton.setOnClickListener(clickListener);
		
		moreText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MayiRollDetatilActivity.class);
				getContext().startActivity(intent);
			}
		});

	}
	
	/**
	 * Dispatches on msg.what: 12 means success, 13 and 17 mean failure, and 16 only shows a toast.
	 * Every case except 16 broadcasts the order data along with a payState extra.
	 */
	public class RollMessageHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			try {
				if (activityRef.get() != null) {
					Intent intent = new Intent();
					intent.setAction("com.pelvodex.payment.roll");
					// Setting the package restricts the broadcast to receivers in this
					// application.
					intent.setPackage(context.getPackageName());
					intent.putExtra("orderId", PaymentConstants.ORDER_ID);
					intent.putExtra("productPrice", PaymentConstants.PRODUCT_PRICE);
					intent.putExtra("productDesc", PaymentConstants.PRODUCT_DESC);
					intent.putExtra("productName", PaymentConstants.PRODUCT_NAME);
					switch (msg.what) {
					case 12:
						payButton.setOnClickListener(clickListener);
						PaymentLog.getInstance().d("蚂蚁券支付成功");
						intent.putExtra("payState", "success");
						context.sendBroadcast(intent);
						break;
					case 13:
						// The default text is used when no message is attached. A toast appears
						// only if a message is present, but the failure is broadcast either way.
						String message = "支付失败，请稍后再试";
						if (msg.obj != null) {//判断如果有message，那就提示信息
							message = msg.obj.toString();
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
						intent.putExtra("payFailedMsg", message);
						intent.putExtra("payState", "failed");
						context.sendBroadcast(intent);
						break;
					case 17:
						payButton.setOnClickListener(clickListener);
						PaymentLog.getInstance().d(""+msg.obj);
						intent.putExtra("payState", "failed");
						intent.putExtra("payFailedMsg", ""+msg.obj);
						context.sendBroadcast(intent);
						Toast.makeText(context, ""+msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case 16:
						// Without text there is nothing to toast; this case never sends a
						// broadcast.
						if (null == msg.obj) {
							return;
						}
						String voucherMsg = msg.obj.toString();
						Toast.makeText(context, voucherMsg, Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				
				// Any exception thrown while handling a message is logged and swallowed, so the
				// handler keeps working.
				PaymentLog.getInstance().E("AlipayLayout", e);
			}
		}
		
		
		
	}
	
	public class PayClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// The confirmation dialog is shown only when verification is not enabled; otherwise a
			// tap does nothing here.
			if(!VerificationActivity.isVerificationEnabled(getContext())) {
				MyDialogContentView contentView = new MyDialogContentView(context);
				contentView.setTitle(ResourceUtil.getStringId("pay_title"));
				
				LinearLayout linearLayout = (LinearLayout) LayoutInflater
						.from(context).inflate(
								ResourceUtil.getLayoutId("paycenter_layout_dialog_content"), null);
				TextView textView = (TextView) linearLayout
						.findViewById(ResourceUtil.getId("tv_paycenter_dialog_content"));
				textView.setText("是否确认支付？");
				textView.setVisibility(View.VISIBLE);
				
				contentView.addView(linearLayout);
				
				// Closes any dialog that is still showing before replacing the field, so the old
				// one is not left on screen.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				
				dialog = DialogFactory.createDialog(context, contentView);
				
				//button
				contentView.setButton_1(ResourceUtil.getStringId("Cancel"),new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				contentView.setButton_2("确定",new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The request is submitted before the dialog closes; its result arrives
						// later through the handler.
						submitPayment();
						dialog.dismiss();
					}
				});
				
				//resize
				int width = (int)(PaymentScreenUtil.getScreenWidth(context)*0.8);
				
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				window.setGravity(Gravity.CENTER);
				
				lp.y = 0;
				lp.width = width;
				
				window.setAttributes(lp);
				// The dialog can only be closed with its two buttons, because touching outside it
				// does nothing.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
		
	}

}
