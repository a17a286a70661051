/*
 * Shows the account's security settings, with the bound phone, the bound email, the real-name
 * status and a password entry. Each row opens the matching screen. The user info is fetched again
 * on every resume, so the rows reflect changes made on the screens opened from here. Every row
 * except the password one reads the last fetched UserInfoBean and does nothing until a fetch has
 * succeeded.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.paymentmain.business.AccountBiz;
import com.pelvodex.paymentmain.business.TypedResponseCallBack;
import com.pelvodex.paymentmain.business.bean.UserInfoBean;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentuserinfo.ui.Loading;

public class BindShowActivity extends ZeusBaseActivity {

	public LinearLayout phoneLayout; // 手机绑定入口
	public LinearLayout emailLayout; // 邮箱绑定入口
	public LinearLayout certificationLayout; // 实名认证页面
	public LinearLayout passwordLayout; // 修改密码页面

	public TextView phoneText; // 手机信息
	public TextView emailText; // 邮箱信息
	public TextView realNameText; // 实名认证信息
	public Loading loadingView;
	public UserInfoBean userInfo;


	@Override
	public String getLayoutName() {
		return "paycenter_activity_bind_show";
	}

	@Override
	public void initViews() {
		phoneLayout = (LinearLayout) findViewByName("ll_phone_number");
		emailLayout = (LinearLayout) findViewByName("ll_email");
		certificationLayout = (LinearLayout) findViewByName("ll_certification");
		passwordLayout = (LinearLayout) findViewByName("ll_update_password");

		phoneText = (TextView) findViewByName("tv_phone_number");
		emailText = (TextView) findViewByName("tv_email");
		realNameText = (TextView) findViewByName("tv_real_name");
		loadingView = (Loading) findViewByName("loading");
		((TextView)findViewByName("tv_top_title")).setText("安全设置");
	}

	@Override
	public void initListeners() {

		findViewByName("la_top_title").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		phoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routing: a non-empty phone opens the phone screen. An empty phone with a
				// non-empty email goes to CheckCodeActivity. If both are empty, the phone screen
				// opens. If either value is null, nothing happens.
				if(userInfo != null){
					String phone = userInfo.getPhone();
					String email = userInfo.getEmail();
					if (phone != null && !phone.equals("")) {
						Intent intent = new Intent(BindShowActivity.this,
								PaymentCenterBindPhone.class);
						intent.putExtra("usercenter", "userinfo");
						startActivity(intent);
					} else if(phone!= null && email != null &&!email.equals("")){
						Intent intent = new Intent(BindShowActivity.this,
								CheckCodeActivity.class);
						intent.putExtra("email", email);
						intent.putExtra("phone", phone);
						startActivity(intent);

					} else if (email != null && phone != null)  {
						Intent intent = new Intent(BindShowActivity.this,
								PaymentCenterBindPhone.class);
						intent.putExtra("usercenter", "userinfo");
						startActivity(intent);
					}
				}
			}
		});

		emailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(userInfo != null){
					String phone = userInfo.getPhone();
					String email = userInfo.getEmail();
					// A non-empty email opens BindMailActivity in unbind mode. An empty email with
					// a non-empty phone goes to CheckCodeActivity. If both are empty,
					// BindMailActivity opens in bind mode, since its "email" extra is "".
					if (email != null && !email.equals("")) {
						Intent intent = new Intent(
								BindShowActivity.this,
								BindMailActivity.class);
						intent.putExtra("email", email);
						intent.putExtra("phone", phone);
						startActivity(intent);
					} else if (email != null && phone != null && !phone.equals("")) {
						Intent intent = new Intent(BindShowActivity.this,
								CheckCodeActivity.class);
						intent.putExtra("email", email);
						intent.putExtra("phone", phone);
						startActivity(intent);

					} else if (email != null && phone != null){
						Intent intent = new Intent(
								BindShowActivity.this,
								BindMailActivity.class);
						intent.putExtra("email", email);
						intent.putExtra("phone", phone);
						startActivity(intent);
					}
				}


			}
		});

		certificationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(userInfo != null){
					// Real-name actions require a bound phone. After that, already authenticated
					// users go to the ID update screen, and everyone else goes to verification.
					if(TextUtils.isEmpty(userInfo.getPhone())) {
						PaymentToast.ToastShort(v.getContext(),"请先绑定手机号然后再操作！");
					} else {
						if(userInfo.isAuthenticated()){
							MmyUpdateIdCardActivity.start(v.getContext(), userInfo);
						}else {
							VerificationActivity.startVerification(v.getContext());
						}
					}
				}

			}
		});

		passwordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BindShowActivity.this,
						PaymentCenterModifyPwd.class);
				startActivity(intent);
			}
		});
	}



	public final void applyUserInfo( UserInfoBean userInfo) {
		this.userInfo = userInfo;
		// Empty values show a "not bound" or "not certified" label. Values that are present are
		// shown through the bean's masked getters, apart from the email.
		phoneText.setText(TextUtils.isEmpty(userInfo.getPhone()) ? "未绑定" : userInfo.getSecretPhoneNumber());
		emailText.setText(TextUtils.isEmpty(userInfo.getEmail()) ? "未绑定" : userInfo.getEmail());
		realNameText.setText(TextUtils.isEmpty(userInfo.getCname()) ? "未认证" : userInfo.getSecretRealName());
	}

	public final void loadUserInfo() {
		updateLoadingVisible(true);
		AccountBiz.getInstance(this)
				.getUserInfo(PaymentConstants.NOW_LOGIN_USER.getUid(), new TypedResponseCallBack<UserInfoBean>() {
					@Override
					public void onSuccess(final UserInfoBean info) {
						updateLoadingVisible(false);
						// The result is applied through runOnUiThread because it writes to views.
						BindShowActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								applyUserInfo(info);
							}
						});
					}

					@Override
					public void onFail(String s) {
						updateLoadingVisible(false);
						PaymentToast.ToastShort(getApplicationContext(),s);
					}
				});

	}

	public final void updateLoadingVisible(final boolean isShow) {
		if(loadingView != null) {
			// Posting through the view lets this be called from any thread, including the network
			// callbacks. When the view is missing, the call does nothing.
			loadingView.post(new Runnable() {
				@Override
				public void run() {
					loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here, rather than once at creation, refreshes the rows after returning from
		// any bind, unbind or verification screen.
		loadUserInfo();
	}
}
