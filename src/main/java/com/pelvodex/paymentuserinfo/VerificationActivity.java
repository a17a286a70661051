/*
 * Collects a real name and an ID card number from the logged-in user and submits them for
 * real-name verification. startVerification puts the current user's name and uid into the intent,
 * and onCreate reads them back before binding views and listeners. When the stored flags force
 * verification, it hides every way to cancel, including the back key. The confirm button runs
 * submitVerification, which checks both fields and sends an encoded request whose reply goes to
 * VerificationResponseCallback. logout sends its reply to VerificationLogoutCallback.
 */
package com.pelvodex.paymentuserinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.ResourceUtil;
import com.pelvodex.ParamEncoder;
import com.pelvodex.LoginFlagStore;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.ApiUrls;

/**
 * 实名认证
 */
public class VerificationActivity extends PaymentBaseActivity implements
		View.OnClickListener {

	/**
	 * Filled from the intent extras in onCreate and sent in the request without encoding.
	 */
	public String uid, username;

	public EditText edt_code;
	public EditText edt_name;
	public TextView bt_cancel;
	public Button bt_sure;
	public LinearLayout ll_back_onclick;
	// 监听返回按键
	public Boolean isGoBackKeyFlag = true;

	/**
	 * 启动实名认证的Utility方法
	 */
	public static void startVerification(Context context) {
		Intent i = new Intent(context, VerificationActivity.class);
		Bundle b = new Bundle();
		// Needs a logged-in user, since NOW_LOGIN_USER is dereferenced directly; these are the two
		// extras onCreate reads back.
		b.putString("username", PaymentConstants.NOW_LOGIN_USER.getName());
		b.putString("uid", PaymentConstants.NOW_LOGIN_USER.getUid());
		i.putExtras(b);
		// Starting an activity from a context that is not an Activity, such as the application
		// context, requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * 是否启用的总开关
	 */
	public static boolean isVerificationEnabled(Context context) {
		return false;
	}

	/**
	 * 向服务器提交实名认证的姓名和身份证号
	 */
	public final void submitVerification() {

		String code = edt_code.getText().toString().trim();
		String name = edt_name.getText().toString().trim();

		// The name is checked before the ID number, so with both fields empty only the name prompt
		// appears and nothing is sent.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(VerificationActivity.this, "请输入您的姓名",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(VerificationActivity.this, "请输入您的身份证号",
					Toast.LENGTH_SHORT).show();
		} else {

			// Keys and values pair up by position; only the name and ID number go through
			// ParamEncoder, while uid, app key and username are sent as they are.
			String[] keys = new String[] { "realname", "idcard", "uid",
					"xappkey", "username" };
			String[] values = new String[] { ParamEncoder.encode(name),
					ParamEncoder.encode(code), uid, PaymentConstants.MMY_APPKEY, username };

			// The callback receives the raw name and code, not the encoded forms that were sent.
			RequestFactory.createRequestFactory().request(this,
					ApiUrls.REAL_NAME_VERIFY, keys, values,
					new VerificationResponseCallback(this, name, code));

		}
	}

	// -----------------UI界面--------------------------//
	public final void hideCancelViews() {
		// Hiding both cancel controls and clearing the flag means onKeyDown then swallows the back
		// key without finishing, so the user cannot leave the screen.
		bt_cancel.setVisibility(View.GONE);
		ll_back_onclick.setVisibility(View.GONE);
		isGoBackKeyFlag = false;
	}

	public final void bindClickListeners() {
		ll_back_onclick.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
	}

	public final void bindViews() {
		edt_code = (EditText) findViewById(ResourceUtil
				.getId("edt_new_code_verification"));
		edt_name = (EditText) findViewById(ResourceUtil
				.getId("edt_new_name_verification"));
		bt_sure = (Button) findViewById(ResourceUtil
				.getId("bt_new_sure1_verification"));
		ll_back_onclick = (LinearLayout) findViewById(ResourceUtil
				.getId("ll_back_onclick"));
		bt_cancel = (TextView) findViewById(ResourceUtil
				.getId("bt_new_cancel_verification"));
	}

	public final void hideCancelIfForced() {
		if (LoginFlagStore.getInstance(this)
				.isForceVerification())
			hideCancelViews();
	}

	public final void logout() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		if (user == null) {
			// With no logged-in user there is nothing to log out, so only a toast is shown.
			Toast.makeText(this, "你已经注销过了！", Toast.LENGTH_SHORT).show();
		} else {
			AccountFactory.createFactory(this).loginOut(
					user.getName(), new VerificationLogoutCallback(this));
		}
	}

	// --------------- Override Methods -------------------//

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId("ll_back_onclick"))
			this.finish();
		else if (v.getId() == ResourceUtil.getId("bt_new_sure1_verification"))
			submitVerification();
		else if (v.getId() == ResourceUtil.getId("bt_new_cancel_verification"))
			this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Portrait is requested on every API level except 26 (Android O), where the orientation is
		// left as it is.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so these two steps cannot swap
		// places.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId("activity_new_verification"));
		this.setFinishOnTouchOutside(false);
		LoginFlagStore.getInstance(this);
		// Expects the extras set by startVerification; launched without extras, b is null and the
		// reads below throw.
		Bundle b = getIntent().getExtras();
		username = b.getString("username");
		uid = b.getString("uid");

		// bindViews must run first, because the listener and hiding steps use the fields it fills.
		bindViews();
		bindClickListeners();
		hideCancelIfForced();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isGoBackKeyFlag) {
				this.finish();
			}
			// The back key is consumed in both cases; it finishes the screen only while cancelling
			// is allowed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
