package com.pelvodex.paymentmain.business;

/**
 * 请求结果回调, 在主线程中调用
 */
public interface ResponseCallBack {

	void onSuccess(Object result);

	void onFail(Object result);
}
