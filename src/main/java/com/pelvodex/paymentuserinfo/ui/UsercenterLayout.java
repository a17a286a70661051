package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentuserinfo.BindShowActivity;
import com.pelvodex.paymentuserinfo.PaymentCenterChargeRecord;
import com.pelvodex.paymentuserinfo.PaymentCenterCompleteInfo;
import com.pelvodex.paymentuserinfo.PaymentCenterConsumeRecord;
import com.pelvodex.paymentuserinfo.PaymentCenterMail;

/**
 * 个人中心“账户设置”页(布局 paycenter_usercenter_layout)：账号、蚂蚁券余额，
 * 以及安全设置、充值记录、消费记录、完善资料、意见反馈的入口
 */
public class UsercenterLayout extends LinearLayout implements View.OnClickListener {

	public TextView nameText;
	public TextView voucherText;
	public View securityRow, chargeRow, consumeRow, completeRow, feedbackRow;

	public UsercenterLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("paycenter_usercenter_layout"), this);
		nameText = (TextView) findViewById(ResourceUtil.getId("tv_usercenter_name"));
		voucherText = (TextView) findViewById(ResourceUtil.getId("tv_usercenter_voucher"));
		securityRow = findViewById(ResourceUtil.getId("tv_usercenter_security"));
		chargeRow = findViewById(ResourceUtil.getId("tv_usercenter_charge_record"));
		consumeRow = findViewById(ResourceUtil.getId("tv_usercenter_consume_record"));
		completeRow = findViewById(ResourceUtil.getId("tv_usercenter_complete_info"));
		feedbackRow = findViewById(ResourceUtil.getId("tv_usercenter_feedback"));
		securityRow.setOnClickListener(this);
		chargeRow.setOnClickListener(this);
		consumeRow.setOnClickListener(this);
		completeRow.setOnClickListener(this);
		feedbackRow.setOnClickListener(this);
		nameText.setText(PaymentConstants.NOW_LOGIN_USER.getName());
	}

	/**
	 * 显示当前用户的蚂蚁券余额
	 */
	public void setVoucherBalance() {
		voucherText.setText("蚂蚁券余额：" + PaymentConstants.NOW_LOGIN_USER.getVoucherBalance());
	}

	@Override
	public void onClick(View v) {
		Class<?> screen;
		if (v == securityRow) {
			screen = BindShowActivity.class;
		} else if (v == chargeRow) {
			screen = PaymentCenterChargeRecord.class;
		} else if (v == consumeRow) {
			screen = PaymentCenterConsumeRecord.class;
		} else if (v == completeRow) {
			screen = PaymentCenterCompleteInfo.class;
		} else {
			screen = PaymentCenterMail.class;
		}
		getContext().startActivity(new Intent(getContext(), screen));
	}
}
