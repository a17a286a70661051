/*
 * Implements HttpApi with Apache HttpClient GET requests. Parameters are URL-encoded into the
 * query string, the request runs on a client from NetWorkUtil configured with
 * MyHttpRequestRetryHandler, and the body comes back as bytes or as a default-charset string. Any
 * status other than 200 becomes an exception, and every error is rethrown unwrapped through
 * sneakyThrow, so checked exceptions other than IOException can escape.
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
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * <pre>
 *  
 *  使用 HttpCliet
 * 		HttpGet
 * 		GET方式获取
 */
@SuppressWarnings("unused")
public class HttpClientGetImpl implements HttpApi {
	public static HttpClientGetImpl mHttpClientGetImpl = null;
	public HttpRequestRetryHandler requestRetryHandler = null;

	public HttpClientGetImpl() {
		requestRetryHandler = new MyHttpRequestRetryHandler();
	}

	private void logInfo(String msg) {
		MyLog.i(HttpClientGetImpl.class.toString(), msg);
	}

	private void logError(Throwable msg) {
		MyLog.e(HttpClientGetImpl.class.toString(), msg);
	}
	
	public static HttpClientGetImpl getInstance(){
		if(mHttpClientGetImpl==null){
			mHttpClientGetImpl=new HttpClientGetImpl();
		}
		return mHttpClientGetImpl;
	}
	
	@Override
	public byte[] getUrlContentByte(String url) throws IOException {
		return getUrlContentByte(url, null, null);
	}
	
	@Override
	public byte[] getUrlContentByte(String url, String[] param, Object[] value)throws IOException {
		HttpResponse response;
		try {
			/**
			 * 使用可以重试DefaultHttpClient 获取请求
			 **/
			if (param != null && value != null) {
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				// Each name pairs with the value at the same index, so value must be at least as
				// long as param. Values go through String.valueOf, so a null value becomes the
				// text "null".
				for (int i = 0; i < param.length; i++) {
					paramsList.add(new BasicNameValuePair(param[i], String
							.valueOf(value[i])));
				}
				 //合并地址和参数
				if(url.contains("?")){
					url+="&"+URLEncodedUtils.format(paramsList, HTTP.UTF_8);
				}else{
					url+="?"+URLEncodedUtils.format(paramsList, HTTP.UTF_8);
				}
			}
			// 采用GET方式 获取数据 和参数也使用字符串 总体作为 URL
			HttpGet get = new HttpGet(url);
			response = NetWorkUtil.getHttpClient(requestRetryHandler).execute(get);
			if(null!=response){
				int code=response.getStatusLine().getStatusCode();
				String message="请求 "+url+"  返回状态吗： "+code;
				logInfo(message);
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
		// Reached only when the response or its entity is null.
		return null;
	}

	@Override
	public String getUrlContentString(String url) throws IOException {
		byte[] result=getUrlContentByte(url);
		return result!=null?new String(result):null;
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
