package com.pelvodex.paymentuserinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.VerifyPhoneDialog;
import com.pelvodex.paymentmain.business.bean.UserInfoBean;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentToast;

/**
 * 已实名认证的账号修改身份证信息(布局 mmy_activity_update_id_card)：显示打码的姓名和身份证号；
 * 每月只能改一次，修改前先用短信验证绑定的手机(VerifyPhoneDialog)，验证通过后重新实名认证
 */
public class MmyUpdateIdCardActivity extends ZeusBaseActivity {

	public UserInfoBean userInfo;

	public static void start(Context context, UserInfoBean userInfo) {
		Intent intent = new Intent(context, MmyUpdateIdCardActivity.class);
		intent.putExtra("userInfo", userInfo);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public String getLayoutName() {
		return "mmy_activity_update_id_card";
	}

	@Override
	public void initViews() {
		userInfo = getIntent().getParcelableExtra("userInfo");
		((TextView) findViewByName("tv_top_title")).setText("实名认证");
		((TextView) findViewByName("tv_real_name")).setText(userInfo.getSecretRealName());
		((TextView) findViewByName("tv_id_card_no")).setText(userInfo.getSecretIdCardNo());
	}

	@Override
	public void initListeners() {
		findViewByName("la_top_title").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewByName("btn_update_id_card").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userInfo.isModifiedIdCardInfoInThisMonth()) {
					PaymentToast.ToastShort(v.getContext(), "本月已修改过身份证信息，请下个月再来修改！");
				} else {
					VerifyPhoneDialog dialog = new VerifyPhoneDialog(MmyUpdateIdCardActivity.this);
					dialog.setPhoneNumber(userInfo.getPhone());
					dialog.show();
				}
			}
		});
	}
}
