package com.pelvodex.http.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 取得请求所用的连接
 */
public class NetWorkUtil {
	/* 连接超时 */
	public static final int CONNECT_TIMEOUT = 15 * 1000;
	/* 读取超时 */
	public static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * HttpClient, 出错时按 retryHandler 重试
	 */
	@SuppressWarnings("deprecation")
	public static HttpClient getHttpClient(HttpRequestRetryHandler retryHandler) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(params);
		client.setHttpRequestRetryHandler(retryHandler);
		return client;
	}

	public static HttpURLConnection getNetWorkConnectGET(String url) throws IOException {
		HttpURLConnection connect = open(url);
		connect.setRequestMethod("GET");
		return connect;
	}

	public static HttpURLConnection getNetWorkConnectPOST(String url) throws IOException {
		HttpURLConnection connect = open(url);
		connect.setRequestMethod("POST");
		connect.setDoOutput(true);
		connect.setUseCaches(false);
		connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		return connect;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connect = (HttpURLConnection) new URL(url).openConnection();
		connect.setConnectTimeout(CONNECT_TIMEOUT);
		connect.setReadTimeout(READ_TIMEOUT);
		return connect;
	}
}
