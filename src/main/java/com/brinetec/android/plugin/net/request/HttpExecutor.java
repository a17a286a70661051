package com.brinetec.android.plugin.net.request;

/**
 * 请求执行者
 */
public interface HttpExecutor {

	void execute(RequestData request, ResponseCallback callback);
}
