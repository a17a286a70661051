package com.pelvodex.paymentmain.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvodex.TaskExecutor;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.paymentmain.util.PaymentLog;

/**
 * 向服务器发请求: 在后台线程以表单 POST 提交, 结果在主线程交给回调
 */
public class RequestFactory {

	public static RequestFactory createRequestFactory() {
		return new RequestFactory();
	}

	/**
	 * @param keys 表单参数名
	 * @param values 与 keys 一一对应的参数值
	 * @param callBack onSuccess 得到返回的文本, onFail 得到错误说明(不为 null)
	 */
	public void request(Context context, final String url, final String[] keys, final String[] values,
			final ResponseCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				String error = null;
				try {
					result = HttpApiFactory.getHttpApi(4).getUrlContentString(url, keys, values);
					PaymentLog.getInstance().d(url + " -> " + result);
				} catch (Throwable e) {
					PaymentLog.getInstance().E("RequestFactory", e);
					error = e.toString();
				}
				final String body = result;
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (message == null) {
							callBack.onSuccess(body);
						} else {
							callBack.onFail(message);
						}
					}
				});
			}
		});
	}
}
