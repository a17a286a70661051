/*
 * Decides whether Apache HttpClient repeats a request after an IOException. It allows at most one
 * retry, counting executions already made. It retries after a NoHttpResponseException and never
 * after an SSL handshake failure. In any other case it retries only requests without an entity, so
 * a GET is retried and a POST is not.
 */
package com.pelvodex.http.impl;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class MyHttpRequestRetryHandler implements HttpRequestRetryHandler {
	@Override
	public boolean retryRequest(IOException exception, int executionCount,HttpContext context) {
		if (executionCount > 1) {// 如果超過最大重试次数, 那么就不要继续了
			return false;
		}
		if (exception instanceof NoHttpResponseException) {// 如果服务器丢掉了连接, 那么就重试
			return true;
		}
		if (exception instanceof SSLHandshakeException) {// 不要重试SSL握手异常
			return false;
		}
		HttpRequest request = (HttpRequest) context
				.getAttribute(ExecutionContext.HTTP_REQUEST);
		boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
		if (idempotent) {// 如果请求是幂等的, 那么就重试
			return true;
		}
		return false;
	}
}
