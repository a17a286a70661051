package com.pelvodex.paymentmain.business;

/**
 * 带类型的请求结果回调, 在主线程中调用
 */
public interface TypedResponseCallBack<T> {

	void onSuccess(T result);

	void onFail(String message);
}
