package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;

import com.pelvodex.DomainConfig;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.TypedResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;

import org.json.JSONObject;

/**
 * 礼包、活动、开服数据的请求(游戏内窗口与礼包中心共用): 以表单 POST 请求 DomainConfig.mDomain + path,
 * 参数为成对的 名, 值, 另带当前用户的 uid 和 xappkey. 服务器返回 {xsta: "1" 成功, message, ...};
 * 成功时回调得到整个 JSON, 否则得到说明. 回调在主线程.
 */
public class GameInfoRequest {

	public static void post(Context context, String path, final TypedResponseCallBack<JSONObject> callBack,
			String... pairs) {
		String[] keys = new String[pairs.length / 2 + 2];
		String[] values = new String[keys.length];
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			keys[i / 2] = pairs[i];
			values[i / 2] = pairs[i + 1] == null ? "" : pairs[i + 1];
		}
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		keys[keys.length - 2] = "uid";
		values[keys.length - 2] = user == null ? "" : user.getUid();
		keys[keys.length - 1] = "xappkey";
		values[keys.length - 1] = PaymentConstants.MMY_APPKEY;
		RequestFactory.createRequestFactory().request(context, DomainConfig.mDomain + path, keys, values,
				new ResponseCallBack() {
					@Override
					public void onSuccess(Object result) {
						JSONObject json;
						try {
							json = new JSONObject((String) result);
						} catch (Exception e) {
							callBack.onFail("数据响应异常");
							return;
						}
						if ("1".equals(json.optString("xsta"))) {
							callBack.onSuccess(json);
						} else {
							callBack.onFail(json.optString("message"));
						}
					}

					@Override
					public void onFail(Object result) {
						callBack.onFail(String.valueOf(result));
					}
				});
	}
}
