/*
 * Shows a screen that verifies the user's already-bound email or phone before moving on to another
 * binding screen. bindViews reads the "email" and "phone" extras and picks flowType 1 (email) or 2
 * (phone). Taps on the two buttons then go either to the matching send-code method or to
 * submitVerifyCode with that flow's field name and address. Network callbacks and the background
 * countdown do not touch views themselves: they post numbered messages to CodeTimerHandler, which
 * updates the button, shows toasts, and on a status of 1 starts the next screen. countdownSeconds
 * is shared between the countdown task and whichever send method last reset it.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.ClipboardUtil;
import com.pelvodex.EncodeUtil;
import com.pelvodex.ResourceUtil;
import com.pelvodex.TaskExecutor;
import com.pelvodex.ApiUrls;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentmain.view.EditTextWithDel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeActivity extends ZeusBaseActivity implements View.OnClickListener {

	public ImageView backButton;
	public TextView titleText;
	public TextView bindPhoneText;
	public TextView releaseTipText;
	public EditTextWithDel validCodeInput;
	public Button validButton;
	public Button releaseButton;
	/**
	 * Receives every message from the request callbacks and the countdown tasks; the meaning of
	 * each what code is listed on CodeTimerHandler.
	 */
	public CodeTimerHandler handler;
	/**
	 * Seconds left before the code button is enabled again; each send method resets it to 60 and
	 * the background countdown task decrements it.
	 */
	public int countdownSeconds;
	public String phone;

	public final void bindViews() {
		backButton = (ImageView) findViewById(ResourceUtil.getId("iv_top_return"));
		titleText = (TextView) findViewById(ResourceUtil.getId("tv_top_title"));
		bindPhoneText = (TextView) findViewById(ResourceUtil.getId("tv_bindphone_text"));
		releaseTipText = (TextView) findViewById(ResourceUtil.getId("btn_release_tip"));
		validButton = (Button) findViewById(ResourceUtil.getId("btn_phone_release_valid"));
		validCodeInput = (EditTextWithDel) findViewById(ResourceUtil.getId("et_bind_validcode"));
		releaseButton = (Button) findViewById(ResourceUtil.getId("btn_phone_release"));
		handler = new CodeTimerHandler();
		// 设置标题，提示文字，提示
		email = getIntent().getStringExtra("email");
		phone = getIntent().getStringExtra("phone");
		// flowType is set only when exactly one of the two extras is empty. If both are empty or
		// both are filled it stays 0, and then the code and submit buttons do nothing.
		if (phone.equals("") && !email.equals("")) {
			// 邮箱验证
			flowType = 1;
			titleText.setText("验证邮箱");
			bindPhoneText.setText("请先验证邮箱");
			releaseTipText.setText("已绑定的邮箱:" + email);
		} else if (!phone.equals("") && email.equals("")) {
			// 手机验证，通过手机号获取手机验证码，进行手机验证
			flowType = 2;
			titleText.setText("验证手机");
			bindPhoneText.setText("请先验证手机号");
			releaseTipText.setText("已绑定的手机号:" + phone);
		}
	}

	public final void bindListeners() {
		validButton.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields assigned in bindViews, so bindViews
		// must run before any click arrives.
		if (v == validButton) {
			if (flowType == 1) {
				sendEmailVerifyCode(validButton, 1);
			} else if (flowType == 2) {
				// With flag 1 the send methods check the address format before sending.
				sendPhoneVerifyCode(validButton, 1);
			}
		} else if (v == releaseButton) {
			if (flowType == 1) {
				submitVerifyCode("email", email,
						validCodeInput.getText().toString());
			} else if (flowType == 2) {
				submitVerifyCode("phone", phone,
						validCodeInput.getText().toString());
			}
		} else if (v == backButton) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The portrait lock is skipped only on API 26 (Android O); every other version is pinned
		// to portrait.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 默认隐藏软键盘
		setContentView(ResourceUtil.getLayoutId("paycenter_activity_bind_check"));
		// bindViews must come before bindListeners, which dereferences the button fields that
		// bindViews assigns.
		bindViews();
		bindListeners();
	}


	/**
	 * 重新获取邮箱验证码的操作
	 * 
	 * @param button
	 * @param flag
	 *            flag表示的是发送邮箱验证码时的标识，flag=1时先校验邮箱格式
	 */

	public final void sendEmailVerifyCode(final Button button, final int flag) {
		// With any flag other than 1 the format check is skipped and the code is sent directly.
		if (flag == 1
				&& !isEmailValid()) {
			ClipboardUtil.showMessage(this, "请输入合法的邮箱号");
		} else {
			// 发送邮箱验证码
			UserBean user = PaymentConstants.NOW_LOGIN_USER;
			String pwd = user.getPass();
			try {
				// The stored password is decoded and then encoded again before sending; if either
				// step throws, the stored value is sent unchanged.
				pwd = EncodeUtil.encode(EncodeUtil.decode(pwd));
			} catch (Exception e) {
				pwd = user.getPass();
			}
			String[] paramNames = new String[] { "uid", "source", "pwd", "dirt" };
			String[] paramValues = new String[] { user.getUid(), "phone", pwd,
					email };
			// The callbacks may run off the main thread, so each result is forwarded as a what 2
			// (sent) or what 3 (failed) message that carries the button.
			RequestFactory.createRequestFactory().request(CheckCodeActivity.this, ApiUrls.SEND_CODE,
					paramNames, paramValues, new ResponseCallBack() {

						@Override
						public void onSuccess(Object obj) {
							String result = obj.toString();
							Message msg = Message.obtain();
							msg.obj = button;
							msg.what = 2;
							handler.sendMessage(msg);
						}

						@Override
						public void onFail(Object message) {
							Message msg = Message.obtain();
							msg.obj = button;
							msg.what = 3;
							handler.sendMessage(msg);
						}
					});
			// In this flow the request is issued before the button is disabled and the countdown
			// starts; the phone flow does these in the opposite order.
			button.setEnabled(false);// 按钮不可点状态
			countdownSeconds = 60;
			Runnable countTask = new Runnable() {
				@Override
				public void run() {
					try {
						// With countdownSeconds at 60, the ticks carry arg1 = 60, 59, ..., 1 one
						// second apart, and then a what 1 message re-enables the button, so the
						// button stays locked for about 60 seconds. An interrupt ends the loop
						// silently without sending that final message.
						while (countdownSeconds >= 1) {
							Message msg = Message.obtain();
							msg.arg1 = countdownSeconds;
							msg.what = 0;
							msg.obj = button;
							handler.sendMessage(msg);
							Thread.sleep(1000);
							countdownSeconds--;
						}
						Message msg = Message.obtain();
						msg.obj = button;
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
					}
				}
			};

			// 启动倒计时
			TaskExecutor.getInstance().execute(countTask);
		}
	}

	/**
	 * 提交邮箱/手机验证码
	 * 
	 * @param field
	 *            提交类型(email/phone)
	 * @param value
	 *            提交具体的邮箱地址/手机号
	 * @param verCode
	 *            提交的验证码
	 * */
	public void submitVerifyCode(String field, String value, String verCode) {
		// The password is handled as in the send methods: decoded and then encoded, falling back
		// to the stored value on any exception.
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		String pwd = user.getPass();
		try {
			pwd = EncodeUtil.encode(EncodeUtil.decode(pwd));
		} catch (Exception e) {
			pwd = user.getPass();
		}
		String[] paramNames = new String[] { "uid", "source", "pwd", "field",
				"value", "vercode" };
		String[] paramValues = new String[] { user.getUid(), "phone", pwd,
				field, value, verCode };
		// A success body goes to the handler as what 4, where it is parsed as JSON; a failure goes
		// as what 5 and only shows a toast.
		RequestFactory.createRequestFactory().request(CheckCodeActivity.this, ApiUrls.BIND_ENTRY_URL,
				paramNames, paramValues, new ResponseCallBack() {

					@Override
					public void onSuccess(Object obj) {
						String message = obj.toString();
						Message msg = Message.obtain();
						msg.obj = message;
						msg.what = 4;
						handler.sendMessage(msg);
					}

					@Override
					public void onFail(Object message) {
						String errorMsg = message.toString();
						Message msg = Message.obtain();
						msg.obj = errorMsg;
						msg.what = 5;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 重新获取手机验证码的操作
	 * 
	 * @param button
	 * @param flag
	 *            flag表示的是发送手机验证码时的标识，flag=1时先校验手机号格式
	 */
	public final void sendPhoneVerifyCode(final Button button, final int flag) {
		if (flag == 1
				&& !isPhoneValid()) {
			ClipboardUtil.showMessage(this, "请输入合法的手机号~");
		} else {
			button.setEnabled(false);// 按钮不可点状态
			countdownSeconds = 60;
			Runnable countTask = new Runnable() {
				@Override
				public void run() {
					try {
						while (countdownSeconds >= 1) {
							Message msg = Message.obtain();
							msg.arg1 = countdownSeconds;
							msg.what = 0;
							msg.obj = button;
							handler.sendMessage(msg);
							Thread.sleep(1000);
							countdownSeconds--;
						}
						Message msg = Message.obtain();
						msg.obj = button;
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
					}
				}
			};

			// 启动倒计时
			TaskExecutor.getInstance().execute(countTask);
			// 发送手机验证码
			UserBean user = PaymentConstants.NOW_LOGIN_USER;
			// Unlike the email flow, the phone code is requested through AccountFactory with only
			// the uid and the phone, without the password.
			AccountFactory.createFactory(this).requestValidCode(user.getUid(),
					phone, new ResponseCallBack() {

						@Override
						public void onSuccess(Object obj) {
							Message msg = Message.obtain();
							msg.obj = button;
							msg.what = 2;
							handler.sendMessage(msg);
						}

						@Override
						public void onFail(Object message) {
							Message msg = Message.obtain();
							msg.obj = button;
							msg.what = 3;
							handler.sendMessage(msg);
						}
					});
		}

	}

	public final boolean isEmailValid() {
		Pattern emailPattern = Pattern
				.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
		Matcher matcher = emailPattern.matcher(email);
		return matcher.find();
	}

	/** 检查手机号码是否合法 */
	public final boolean isPhoneValid() {
		// Accepts an optional "(123)" or "123-" prefix followed by an 11-digit number that starts
		// with 1 and has 3 to 9 as its second digit. For example "13812345678" and
		// "010-13812345678" pass, while "12812345678" fails.
		Pattern phonePattern = Pattern
				.compile("^((\\(\\d{3}\\))|(\\d{3}\\-))?(1[3-9]\\d{9}|15[89]\\d{8})$");
		Matcher matcher = phonePattern.matcher(phone);
		return matcher.matches();
	}

	/**
	 * what codes: 0 is a countdown tick (arg1 = seconds left), 1 means the countdown finished, 2
	 * code sent, 3 sending failed, 4 submit response body, 5 submit failed. For codes 0, 1 and 3,
	 * msg.obj must be the Button.
	 */
	public class CodeTimerHandler extends Handler {
		public CodeTimerHandler() {
			// The Handler is built with its no-argument constructor, so it binds to the looper of
			// the constructing thread, which is the UI thread when bindViews creates it.
			CheckCodeActivity.this.getMainLooper();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Button button = null;
			switch (msg.what) {
			case 0:
				// 耗时任务中发送消息，用于更新按钮上的提示文字
				button = (Button) msg.obj;
				button.setText("重新获取(" + String.valueOf(msg.arg1) + ")");
				break;
			case 1:
				// 等待时间一结束，按钮就可以再次点击
				button = (Button) msg.obj;
				button.setEnabled(true);// 现在可以点了
				button.setText("获取验证码");
				if (button == validButton) {
					button.setText("获取验证码");
				}
				break;
			case 2:
				//发送验证码成功
				ClipboardUtil.showMessage(CheckCodeActivity.this, "验证码发送中~");
				break;
			case 3:
				//验证码发送失败
				ClipboardUtil.showMessage(CheckCodeActivity.this, "验证码发送失败,请重新获取~");
				// On failure the button is unlocked and relabelled at once, so a new code can be
				// requested.
				button = (Button) msg.obj;
				button.setEnabled(true);// 现在可以点了
				button.setText("获取验证码");
				if (button == validButton) {
					button.setText("获取验证码");
				}
				break;
			case 4:
				// 提交验证码的结果
				String result = msg.obj.toString();

				try {
					JSONObject json = new JSONObject(result);
					// Only status 1 counts as success. Any other status shows a retry toast, and a
					// body that is not JSON or has no "status" is only logged.
					int status = json.getInt("status");
					if (status == 1) {
						Intent intent = null;
						// After a verified email the user goes to the phone-binding screen; after
						// a verified phone the user goes to the mail-binding screen, with both
						// addresses passed along.
						if (flowType==1) {
							intent = new Intent(CheckCodeActivity.this,
									PaymentCenterBindPhone.class );
							intent.putExtra("usercenter", "userinfo");
							startActivity(intent);
						} else if (flowType==2) {
							intent = new Intent(CheckCodeActivity.this,
									BindMailActivity.class);
							intent.putExtra("email", email);
							intent.putExtra("phone", phone);
							startActivity(intent);
						}
						ClipboardUtil.showMessage(CheckCodeActivity.this, "验证成功");
						// This screen finishes after a successful check, so pressing Back on the
						// next screen does not return here.
						finish();
					} else {
						ClipboardUtil.showMessage(CheckCodeActivity.this,"验证没成功，请重试！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				// 提交验证码失败
				ClipboardUtil.showMessage(CheckCodeActivity.this,"验证没成功，请重试！");
				break;
			}
		}
	}

	/**
	 * Stays 0 until bindViews finds exactly one of phone or email non-empty.
	 */
	public int flowType = 0;// flowType=1表示的邮箱验证，flowType=2表示的手机验证

	public String email;

}
