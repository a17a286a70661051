package com.pelvodex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.pelvodex.paymentmain.util.PaymentToast;

/**
 * 填写发送反馈邮件用的邮箱账号和密码(布局 paycenter_dialog_mail_account)，存到 LoginFlagStore 的 mailUserName、mailUserPwd
 */
public class MailAccountDialog extends Dialog {

	public EditText userNameInput;
	public EditText passwordInput;

	public MailAccountDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId("paycenter_dialog_mail_account"));
		userNameInput = (EditText) findViewById(ResourceUtil.getId("et_mail_user_name"));
		passwordInput = (EditText) findViewById(ResourceUtil.getId("et_mail_user_pwd"));
		findViewById(ResourceUtil.getId("btn_mail_account_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAccount();
			}
		});
	}

	public final void saveAccount() {
		String name = userNameInput.getText().toString().trim();
		String pwd = passwordInput.getText().toString().trim();
		if (name.length() == 0 || pwd.length() == 0) {
			PaymentToast.ToastShort(getContext(), "请填写邮箱账号和密码~");
			return;
		}
		LoginFlagStore store = LoginFlagStore.getInstance(getContext());
		store.putString("mailUserName", name);
		store.putString("mailUserPwd", pwd);
		dismiss();
	}
}
