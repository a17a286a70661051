/*
 * Binds an email address to the logged-in account, or unbinds the current one, depending on
 * whether an "email" extra arrived in the launching intent. A click sends a verification-code
 * request, which first asks for confirmation in a dialog. The request then starts a 60-second
 * countdown on a worker thread. The bind and unbind submissions send the code, the user id and the
 * re-encoded password to the server. Every network callback and countdown tick is posted as a
 * Message to BindMailHandler, which updates the views on the main thread. The `what` codes tie
 * each producer to its branch: 0/1 bind result, 2/3 countdown tick/end, 4/5 code sent/failed, 6/7
 * unbind result.
 */
package com.pelvodex.paymentuserinfo;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.ResourceUtil;
import com.pelvodex.EncodeUtil;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentmain.view.EditTextWithDel;
import com.pelvodex.TaskExecutor;
import com.pelvodex.ClipboardUtil;
import com.pelvodex.ApiUrls;
import com.pelvodex.ConfirmDialog;
import com.pelvodex.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMailActivity extends ZeusBaseActivity implements
		View.OnClickListener {

	public ImageView returnIcon;
	public TextView titleText;
	public RelativeLayout releasePhoneLayout, bindPhoneLayout;
	public TextView bindTipText, releaseTipText;
	public Button releaseValidButton, getValidCodeButton;
	public EditTextWithDel bindValidCodeInput, emailInput, validCodeInput;
	public Button releaseButton, bindButton;
	/**
	 * Seconds left on the active code countdown. It is written by the confirm callback and
	 * decremented by the worker runnable, so only one countdown can be tracked at a time.
	 */
	public int countdown;

	public BindMailHandler handler;
	public ConfirmDialog verifyDialog;
	public LoadingDialog progressDialog = null;
	/**
	 * Address passed in by the caller. A null or empty value selects bind mode in updateBindState
	 * and makes unbindEmail do nothing.
	 */
	public String boundEmail;
	/**
	 * Address used for the code request and the bind submission. In bind mode it is typed by the
	 * user; in unbind mode it is copied from boundEmail.
	 */
	public String email;

	public String validCode;
	public LinearLayout titleLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, which is why it comes
		// right after super and ahead of the layout.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 该页面只支持竖屏
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(ResourceUtil.getLayoutId("paycenter_activity_pay_center_bindmail"));
		findViews();
		setClickListeners();
		// Must run after findViews, because it writes to the views located there.
		updateBindState();
	}

	/**
	 * 根据连接来修改blindmail的样式是解除邮箱还是绑定邮箱
	 */
	public final void updateBindState() {
		boundEmail = getIntent().getStringExtra("email");
		Log.e("邮箱", boundEmail + "");
		// Example: an extra of "" behaves like a missing extra and shows the bind panel with the
		// "no email bound" hint.
		if (boundEmail == null || boundEmail.equals("")) {
			Log.e("邮箱", "    2   ");
			titleText.setText("绑定邮箱");
			bindTipText.setText("暂时没有绑定邮箱！");
			bindPhoneLayout.setVisibility(View.VISIBLE);
			releasePhoneLayout.setVisibility(View.INVISIBLE);
			titleLayout.setVisibility(View.INVISIBLE);
		} else {
			Log.e("邮箱", "    1   ");
			releasePhoneLayout.setVisibility(View.VISIBLE);
			titleText.setText("解绑邮箱");
			bindPhoneLayout.setVisibility(View.INVISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			bindTipText.setText("绑定邮箱:" + boundEmail);
		}
	}

	public final void findViews() {
		returnIcon = (ImageView) findViewById(ResourceUtil.getId("iv_top_return"));
		titleText = (TextView) findViewById(ResourceUtil.getId("tv_top_title"));
		// The no-argument Handler constructor binds to the calling thread's looper; onCreate runs
		// this on the main thread, so handleMessage can touch views.
		handler = new BindMailHandler();
		bindTipText = (TextView) findViewById(ResourceUtil
				.getId("tv_bindphone_text"));
		releaseTipText = (TextView) findViewById(ResourceUtil
				.getId("btn_release_tip"));
		releasePhoneLayout = (RelativeLayout) findViewById(ResourceUtil
				.getId("rl_release_phone"));
		releaseValidButton = (Button) findViewById(ResourceUtil
				.getId("btn_phone_release_valid"));
		bindValidCodeInput = (EditTextWithDel) findViewById(ResourceUtil
				.getId("et_bind_phone_validcode"));
		releaseButton = (Button) findViewById(ResourceUtil
				.getId("btn_phone_release"));
		bindPhoneLayout = (RelativeLayout) findViewById(ResourceUtil
				.getId("rl_bind_phone"));
		emailInput = (EditTextWithDel) findViewById(ResourceUtil
				.getId("et_bind_phone_phonenum"));
		getValidCodeButton = (Button) findViewById(ResourceUtil
				.getId("btn_phone_getvalid"));
		validCodeInput = (EditTextWithDel) findViewById(ResourceUtil
				.getId("et_phone_validcode"));
		bindButton = (Button) findViewById(ResourceUtil
				.getId("btn_bindphone_bind"));
		titleLayout = (LinearLayout) findViewById(ResourceUtil.getId("ll_titile"));
	}

	public final void setClickListeners() {
		releaseTipText.setOnClickListener(this);
		releaseValidButton.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
		getValidCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		returnIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == releaseTipText) {

		} else if (v == releaseValidButton) {
			// Type 2 asks for an unbind code for boundEmail; type 1 below asks for a bind code for
			// the typed address. The type is sent to the server as "bindtype".
			sendVerifyCode(releaseValidButton, 2);
		} else if (v == releaseButton) {
			unbindEmail();
		} else if (v == getValidCodeButton) {
			sendVerifyCode(getValidCodeButton, 1);
		} else if (v == bindButton) {
			submitBindEmail(1);
		} else if (v == returnIcon) {
			finish();
		}
	}

	/**
	 * 解绑操作
	 */
	public final void unbindEmail() {
		if (boundEmail != null && !boundEmail.equals("")) {
			UserBean user = PaymentConstants.NOW_LOGIN_USER;
			String pass = user.getPass();
			String pwd;
			try {
				// The stored password is decoded and re-encoded before sending. If either step
				// throws, the raw stored value is sent instead.
				pwd = EncodeUtil.encode(
						EncodeUtil.decode(pass));
			} catch (Exception e) {
				pwd = user.getPass();
			}
			String vercode = bindValidCodeInput.getText().toString();
			if (vercode == null || vercode.equals("")) {
				ClipboardUtil.showMessage(this, "请填入接收到的短信验证码~");

			} else {
				progressDialog = new LoadingDialog(this);
				progressDialog.setMessage("正在解绑邮箱...");
				progressDialog.show();
				String[] keys = new String[] { "uid", "source", "pwd", "email",
						"vercode" };
				String[] values = new String[] { user.getUid(), "phone", pwd,
						boundEmail, vercode };
				// The result comes back through the handler: what=6 carries the raw JSON response,
				// and what=7 reports failure.
				RequestFactory.createRequestFactory().request(this, ApiUrls.UNBIND_EMAIL, keys,
						values, new ResponseCallBack() {

							@Override
							public void onSuccess(Object obj) {
								Log.e("这个请求的url", "   2   " + obj.toString());
								String json = obj.toString();
								Message msg = Message.obtain();
								msg.obj = json;
								msg.what = 6;
								handler.sendMessage(msg);
							}

							@Override
							public void onFail(Object obj) {
								handler.sendEmptyMessage(7);

							}
						});
			}

		}

	}

	/**
	 * 发送验证码，并做页面的改变，当页面具有绑定时，同时解绑也去用这个方法，因此有一个type
	 */
	public final void sendVerifyCode(final Button button, final int type) {

		if (type == 1) {
			email = emailInput.getText().toString();
			// isEmailValid reads emailInput itself, so it checks the same text that was just
			// copied into email.
			if (!isEmailValid()) {
				ClipboardUtil.showMessage(this, "请输入合法的邮箱号");
				return;
			}
		} else {
			// With no bound address, email keeps whatever value it already held.
			if (boundEmail != null && !boundEmail.equals("")) {
				email = boundEmail;
			}

		}

		showVerifyDialog(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				// The code request and the countdown start together. A failed request (what=5)
				// clears the button tag, and the runnable returns after its next sleep.
				requestBindCode(button, type);
				button.setEnabled(false);
				countdown = 60;
				Runnable countdownRunnable = new Runnable() {
					@Override
					public void run() {
						try {
							// Example: starting at 60, the loop posts ticks 60, 59, … 1, one per
							// second, and then posts what=3 to re-enable the button.
							while (countdown >= 1) {
								Message msg = Message.obtain();
								msg.arg1 = countdown;
								msg.what = 2;
								msg.obj = button;
								handler.sendMessage(msg);
								Thread.sleep(1000);
								// The button tag holds the runnable that owns the countdown. A new
								// countdown or a failed send replaces the tag, so this older loop
								// stops.
								if (button.getTag() != this) {// 发送失败或按钮已开始新的倒计时
									return;
								}
								countdown--;
							}
							Message msg = Message.obtain();
							msg.obj = button;
							msg.what = 3;
							handler.sendMessage(msg);
						} catch (InterruptedException e) {

						}
					}
				};
				// The tag must be set before the runnable is executed, otherwise the identity
				// check inside the loop would return after the first tick.
				button.setTag(countdownRunnable);// 按钮当前的倒计时
				TaskExecutor.getInstance().execute(countdownRunnable);
			}

		});

	}

	public final void showVerifyDialog(ConfirmDialog.ConfirmListener listener) {
		// Any dialog already showing is closed first, so only one confirm dialog exists and
		// verifyDialog always refers to it.
		dismissVerifyDialog();
		verifyDialog = new ConfirmDialog(this);
		verifyDialog.setConfirmListener(listener);
		verifyDialog.show();
	}

	public final void dismissVerifyDialog() {
		if (verifyDialog != null) {
			if (verifyDialog.isShowing()) {
				verifyDialog.dismiss();
			}
		}
		// The field is cleared even when the dialog was already hidden, so a later call finds
		// nothing to dismiss.
		verifyDialog = null;
	}

	/**
	 * 绑定验证码，依旧和解绑一样具有两个按钮因此带了一个type参数
	 */
	public final void requestBindCode(final Button button, final int type) {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		String pass = user.getPass();
		String pwd;
		try {
			pwd = EncodeUtil.encode(EncodeUtil.decode(pass));
		} catch (Exception e) {
			pwd = user.getPass();
		}
		String[] keys = new String[] { "uid", "source", "pwd", "dirt",
				"bindtype" };
		// "dirt" carries the target address: the typed one for type 1, the bound one for type 2.
		String[] values = new String[] { user.getUid(), "phone", pwd, email,
				type + "" };
		RequestFactory.createRequestFactory().request(this, ApiUrls.SEND_CODE, keys,
				values, new ResponseCallBack() {

					@Override
					public void onSuccess(Object obj) {
						Message msg = Message.obtain();
						msg.obj = button;
						msg.what = 4;
						handler.sendMessage(msg);

					}

					@Override
					public void onFail(Object obj) {
						Message msg = Message.obtain();
						msg.obj = button;
						msg.what = 5;
						handler.sendMessage(msg);

					}
				});

	}

	public class BindMailHandler extends Handler {
		public BindMailHandler() {
			getMainLooper();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Button button;
			switch (msg.what) {
				// Bind result: status 1 shows the server's info text and closes the screen; any
				// other status only shows the text. A JSON error leaves the screen open with the
				// loading dialog already dismissed.
				case 0:
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					try {
						String json = msg.obj.toString();
						JSONObject ret = new JSONObject(json);
						if (ret.getInt("status") == 1) {
							ClipboardUtil.showMessage(BindMailActivity.this, ret.getString("info"));
							finish();
						} else {
							ClipboardUtil.showMessage(BindMailActivity.this, ret.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					String text = (String) msg.obj;
					Toast.makeText(BindMailActivity.this, text,
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					Button b = (Button) msg.obj;
					b.setText("重新获取(" + String.valueOf(msg.arg1) + ")");
					break;
				case 3:
					button = (Button) msg.obj;
					button.setEnabled(true);
					button.setText("获取验证码");
					// The unbind button gets its own label back, while the bind button returns to
					// the generic one.
					if (button == releaseValidButton) {
						button.setText("获取解绑验证码");
					}
					break;
				case 4:
					ClipboardUtil.showMessage(BindMailActivity.this, "验证码发送中~");
					break;
				case 5:
					ClipboardUtil.showMessage(BindMailActivity.this,
							"验证码发送失败,请重新获取~");
					button = (Button) msg.obj;
					// Clearing the tag makes the running countdown loop return at its next check,
					// so it never posts the what=3 reset after this manual reset.
					button.setTag(null);// 停止它的倒计时
					button.setEnabled(true);
					button.setText("获取验证码");
					if (button == releaseValidButton) {
						button.setText("获取解绑验证码");
					}
					break;
				case 6:
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					String resultJson = msg.obj.toString();
					try {
						JSONObject resultStatus = new JSONObject(resultJson);
						if (resultStatus.getInt("status") == 1) {
							ClipboardUtil.showMessage(BindMailActivity.this, resultStatus.getString("info"));
							finish();
						} else {
							ClipboardUtil.showMessage(BindMailActivity.this, resultStatus.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 7:
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					ClipboardUtil.showMessage(BindMailActivity.this, "解绑邮箱失败");
					break;
			}

		}
	}

	public final boolean isEmailValid() {
		String email = emailInput.getText().toString();
		String emailReg = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern emailPattern = Pattern.compile(emailReg);
		Matcher m = emailPattern.matcher(email);
		return m.find();

	}

	public final boolean isAlphanumeric(String str) {
		// Accepts any non-empty run of ASCII letters and digits, with no length limit.
		return str.matches("^[a-z0-9A-Z]+$");
	}

	/**
	 * 提交绑定邮箱，解绑中只要输入验证码就可以了
	 */
	public final void submitBindEmail(int type) {
		// Only type 1 re-reads the input. Any other type would reuse the validCode left from an
		// earlier call.
		if (type == 1) {
			validCode = validCodeInput.getText().toString();
		}
		if (validCode == null || validCode.equals("")) {
			ClipboardUtil.showMessage(this, "请填入接收到的短信验证码~");
		} else if (!isAlphanumeric(validCode)) {
			ClipboardUtil.showMessage(this, "验证码只能是4位数字或字母~");
		} else {
			progressDialog = new LoadingDialog(this);
			progressDialog.setMessage("正在绑定邮箱...");
			progressDialog.show();
			UserBean user = PaymentConstants.NOW_LOGIN_USER;
			String pass = user.getPass();
			String pwd;
			try {
				pwd = EncodeUtil.encode(EncodeUtil.decode(pass));
			} catch (Exception e) {
				pwd = user.getPass();
			}
			String[] keys = new String[] { "uid", "source", "pwd", "email",
					"vercode" };
			String[] values = new String[] { user.getUid(), "phone", pwd,
					email, validCode };
			RequestFactory.createRequestFactory().request(this, ApiUrls.BIND_EMAIL, keys,
					values, new ResponseCallBack() {

						@Override
						public void onSuccess(Object obj) {
							String json = obj.toString();
							Message msg = Message.obtain();
							msg.obj = json;
							msg.what = 0;
							handler.sendMessage(msg);
						}

						@Override
						public void onFail(Object obj) {
							Message msg = Message.obtain();
							msg.obj = obj.toString();
							msg.what = 1;
							handler.sendMessage(msg);

						}
					});
		}

	}

	@Override
	public void onStop() {
		// Closes the confirm dialog whenever the activity stops, so it does not stay attached to a
		// window that is no longer visible.
		dismissVerifyDialog();
		super.onStop();
	}

}
