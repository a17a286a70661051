package com.pelvodex.paymentmain.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;

import org.json.JSONObject;

/**
 * 用户中心API: 论坛与找回密码的开关, 游戏公告
 */
public class PaymentUsercenterContro {

	public static PaymentUsercenterContro instance;
	public Context context;

	public static PaymentUsercenterContro getInstance(Context ctx) {
		if (instance == null) {
			instance = new PaymentUsercenterContro();
		}
		instance.context = ctx;
		return instance;
	}

	/**
	 * 论坛地址与开关、找回密码开关, 写入 PaymentConstants
	 */
	public void getForumInfo() {
		request("forum", new ResponseCallBack() {
			@Override
			public void onSuccess(Object result) {
				JSONObject data = data(result);
				if (data != null) {
					PaymentConstants.MMY_FORUM_URL = data.optString("forum_url", "");
					PaymentConstants.MMY_FORUM_IS_CAN_USE = "1".equals(data.optString("forum_open"));
					PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE = "1".equals(data.optString("findpass_open"));
				}
			}

			@Override
			public void onFail(Object result) {
				PaymentLog.getInstance().d("论坛信息获取失败:" + result);
			}
		});
	}

	/**
	 * 有公告时在当前界面弹出
	 */
	public void getAnnouncement() {
		request("announcement", new ResponseCallBack() {
			@Override
			public void onSuccess(Object result) {
				JSONObject data = data(result);
				if (data == null || TextUtils.isEmpty(data.optString("content"))) {
					return;
				}
				if (context instanceof Activity && !((Activity) context).isFinishing()) {
					new AlertDialog.Builder(context).setTitle(data.optString("title", "公告"))
							.setMessage(data.optString("content")).setPositiveButton("确定", null).show();
				}
			}

			@Override
			public void onFail(Object result) {
				PaymentLog.getInstance().d("公告获取失败:" + result);
			}
		});
	}

	private void request(String a, ResponseCallBack callBack) {
		String[] keys = {"a", "appkey"};
		String[] values = {a, PaymentConstants.MMY_APPKEY};
		RequestFactory.createRequestFactory().request(context, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL,
				keys, values, callBack);
	}

	/** 返回的 data, xsta 不为 1 或无法解析时为 null */
	private static JSONObject data(Object result) {
		try {
			JSONObject json = new JSONObject((String) result);
			return "1".equals(json.optString("xsta")) ? json.optJSONObject("data") : null;
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentUsercenterContro", e);
			return null;
		}
	}
}
