package com.brinetec.android.plugin.net.request;

/**
 * 请求结果回调
 */
public interface ResponseCallback {

	void onSuccess(String result);

	void onFailure(Exception e);
}
