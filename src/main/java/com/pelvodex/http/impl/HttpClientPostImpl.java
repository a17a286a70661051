/*
 * Implements HttpApi with Apache HttpClient POST requests, sending parameters as a UTF-8
 * form-encoded body and returning the response as bytes or as a default-charset string. A status
 * other than 200 becomes an exception, and every failure is rethrown unwrapped through
 * sneakyThrow.
 */
package com.pelvodex.http.impl;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.util.MyLog;
import com.pelvodex.http.util.NetWorkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * <pre>
 * 使用 HttpCliet
 		HttpPost
 * 		POST方式获取
 */
@SuppressWarnings("unused")
public class HttpClientPostImpl implements HttpApi {
	public static HttpClientPostImpl mHttpClientPostImpl=null;
	/**
	 * Passed to NetWorkUtil.getHttpClient on each request. Because HttpPost is an entity-enclosing
	 * request, the handler retries it only after NoHttpResponseException.
	 */
	public MyHttpRequestRetryHandler requestRetryHandler=null;
	
	public HttpClientPostImpl(){
		requestRetryHandler= new MyHttpRequestRetryHandler();
	}
	
	private void logInfo(String msg){
		MyLog.i(HttpClientPostImpl.class.toString(), msg);
	}
	
	private void logError(Throwable msg){
		MyLog.e(HttpClientPostImpl.class.toString(), msg);
	}
	
	public static HttpClientPostImpl getInstance(){
		if(mHttpClientPostImpl==null){
			mHttpClientPostImpl=new HttpClientPostImpl();
		}
		return mHttpClientPostImpl;
	}

	@Override
	public byte[] getUrlContentByte(String url) throws IOException {
		return getUrlContentByte(url, null, null);
	}

	@Override
	public byte[] getUrlContentByte(String url, String[] param, Object[] value)throws IOException {
		HttpResponse response;
		try {
			// 获取可重试的 HttpClient
			HttpClient httpClient = NetWorkUtil.getHttpClient(requestRetryHandler);
			HttpPost post = new HttpPost(url);
			// When either array is null, no entity is set and the POST goes out without a body;
			// otherwise names and values pair by index.
			if(param!=null&&value!=null){
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				for (int i = 0; i < param.length; i++) {
					paramsList.add(new BasicNameValuePair(param[i], String.valueOf(value[i])));
				}
				post.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));
			}
			response =httpClient.execute(post);
			if(null!=response){
				int code=response.getStatusLine().getStatusCode();
				String message="请求 "+url+"  返回状态吗： "+code;
				logInfo(message);
				// The status message is thrown as a plain Exception, which the catch block
				// rethrows unchanged, so callers do not receive an IOException.
				if(code!=HttpStatus.SC_OK){
					throw new Exception(message);
				}
				HttpEntity entity = response.getEntity();
				if(null!=entity){
					return EntityUtils.toByteArray(new BufferedHttpEntity(entity));
				}
			}
		}  catch (Throwable t) {
			throw sneakyThrow(t);
		}
		// Null means the response or its entity was missing.
		return null;
	}
	
	@Override
	public String getUrlContentString(String url) throws IOException {
		// Decodes with the platform default charset.
		return new String(getUrlContentByte(url));
	}
	
	@Override
	public String getUrlContentString(String url, String[] param, Object[] value)throws IOException {
		return new String(getUrlContentByte(url, param, value));
	}

	// 原样抛出异常，不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
	
}
