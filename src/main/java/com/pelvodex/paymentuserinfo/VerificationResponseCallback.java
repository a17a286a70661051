package com.pelvodex.paymentuserinfo;

import android.widget.Toast;

import com.pelvodex.paymentmain.business.IVerificationCallback;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONObject;

/**
 * 实名认证提交结果: xsta 为 "1" 时认证成功, 否则提示服务器的 message
 */
public class VerificationResponseCallback implements ResponseCallBack {

	public final VerificationActivity activity;
	public final String name, idNo;

	public VerificationResponseCallback(VerificationActivity activity, String name, String idNo) {
		this.activity = activity;
		this.name = name;
		this.idNo = idNo;
	}

	@Override
	public void onSuccess(Object result) {
		IVerificationCallback callback = PaymentCenterInstance.getInstance(activity).getVerificationCallback();
		try {
			JSONObject json = new JSONObject(result.toString());
			if ("1".equals(json.optString("xsta"))) {
				if (PaymentConstants.NOW_LOGIN_USER != null) {
					PaymentConstants.NOW_LOGIN_USER.setAuthenticated(true);
				}
				Toast.makeText(activity, "实名认证成功", Toast.LENGTH_SHORT).show();
				if (callback != null) {
					JSONObject verified = new JSONObject();
					verified.put("uid", activity.uid);
					verified.put("real_name", name);
					verified.put("id_card", idNo);
					callback.onVerificationSuccess(verified.toString());
				}
				activity.finish();
			} else {
				String message = json.optString("message", "实名认证失败");
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				if (callback != null) {
					callback.onVerificationFail(message);
				}
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("VerificationResponseCallback", e);
			onFail(result);
		}
	}

	@Override
	public void onFail(Object result) {
		Toast.makeText(activity, "网络错误，请重试", Toast.LENGTH_SHORT).show();
	}
}
