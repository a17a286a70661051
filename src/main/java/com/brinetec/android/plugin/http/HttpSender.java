/*
 * Sends one HTTP request with Apache HttpClient, configured through the public fields, and returns
 * the response body as text only when the status is 200, otherwise null. send picks a form POST, a
 * multipart upload or a GET, and each of these builds its request and hands it to executeRequest.
 * executeRequest creates a fresh client through createClient for every call, reuses and then
 * replaces cookieStore, and records statusCode and any matching JSESSIONID value. cookieStore and
 * sessionId are the state carried between calls on one instance. syncCookies copies sessionId into
 * the WebView cookie manager, so it needs an earlier request or setSessionId to have set that
 * value.
 */
package com.brinetec.android.plugin.http;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import com.brinetec.android.plugin.pub.SessionHolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * http请求操作类
 * 
 */
public class HttpSender {

	/**
	 * Holds the value of the first JSESSIONID cookie whose domain appears in url, captured after
	 * each request; setSessionId can also set it for syncCookies.
	 */
	public String sessionId;
	
	/**
	 * Passed into each new client before a request and then replaced by that client's store, so
	 * cookies carry across calls on the same instance.
	 */
	public CookieStore cookieStore;
	
	/**
	 * Both timeouts are in seconds, because createClient multiplies them by 1000; the defaults
	 * give 10000 ms to connect and 120000 ms for socket reads.
	 */
	public int connectTimeout = 10;
	public int soTimeout = 120;
	public String url;
	
	/**
	 * Used to encode POST form fields and multipart text parts, and to decode a 200 response body.
	 */
	public String charset = "UTF-8";
	
	public String userAgent;
	
	/**
	 * Form fields for sendPost and text parts for sendUpload; sendGet does not use them. Starting
	 * as an empty list lets a POST without setParams send an empty form.
	 */
	public List<NameValuePair> params = new ArrayList<NameValuePair>();
	
	/**
	 * Optional file parts used only by sendUpload, keyed by part name; when null or empty they are
	 * skipped.
	 */
	public Map<String,File> files;
	
	/**
	 * Optional ready-made binary parts used only by sendUpload, added after the files.
	 */
	public Map<String, ByteArrayBody> binaryParts;

	/**
	 * 请求方法：POST
	 */
	public static final String METHOD_POST = "post";
	
	/**
	 * 请求方法：GET
	 */
	public static final String METHOD_GET = "get";
	
	/**
	 * 请求方法：UPLOAD
	 */
	public static final String METHOD_UPLOAD = "upload";
	
	/**
	 * 向服务器请求时的方法，可选值为get/post/upload
	 */
	public String method = HttpSender.METHOD_POST;
	
	/**
	 * 返回的状态码
	 */
	public int statusCode;
	
	public HttpSender() {
		super();
	}
	
	public HttpSender(String url) {
		super();
		this.url = url;
	}

	/**
	 * 执行请求的方法
	 */
	private String executeRequest(HttpUriRequest request) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException{
		// A new client and connection manager are built for every request, so no connection is
		// reused between calls; only cookieStore carries over.
		DefaultHttpClient httpClient = createClient();
		if(cookieStore != null){
			httpClient.setCookieStore(cookieStore);
		}
		HttpResponse response = httpClient.execute(request);
		// If no store was set beforehand, this takes the client's own default store, which then
		// feeds later calls on this instance.
		this.cookieStore = httpClient.getCookieStore();
		if (this.cookieStore != null) {
			List<Cookie> cookies = this.cookieStore.getCookies();
			if (!cookies.isEmpty()) {
				// A cookie matches when its name is JSESSIONID in any letter case and its domain
				// string occurs inside url. Only the first match is taken.
				for (Cookie cookie : cookies) {
					// 取出sessionId值
					if ("JSESSIONID".equalsIgnoreCase(cookie.getName())&& url.contains(cookie.getDomain())) {
						this.sessionId = cookie.getValue();
						// Also publishes the captured value through SessionHolder, so code outside
						// this instance can read it.
						SessionHolder.setSessionId(sessionId);
						break;
					}
				}
			}
		}
		// statusCode is set for every response, so after a null result the caller can tell a
		// non-200 status from a thrown exception. Any status other than 200, including 201 or 204,
		// returns null without reading the body.
		statusCode = response.getStatusLine().getStatusCode();
		if(statusCode == HttpStatus.SC_OK){
			String result = EntityUtils.toString(response.getEntity(), charset);
			return result;
		}
		return null;
		
	}
	
	/**
	 * 创建httpclient对象
	 */
	private DefaultHttpClient createClient() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, null);
		final BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout * 1000);
		HttpConnectionParams.setSoTimeout(params, soTimeout * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// Redirects are followed automatically; the status and body returned are those of the
		// final response.
		HttpClientParams.setRedirecting(params, true);
		if(userAgent != null){
			HttpProtocolParams.setUserAgent(params, userAgent);
		}
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, charset);
		// Only http on port 80 and https on port 443 are registered as defaults; an explicit port
		// in url still applies.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params,schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);
		
		return httpClient;
	}
	
	
	/**
	 * 发送请求的方法
	 */
	public String send() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException{
		// The method is compared ignoring case, so "POST" and "post" both post. Any other value,
		// including null, falls through to GET, because equalsIgnoreCase(null) is false.
		if(HttpSender.METHOD_POST.equalsIgnoreCase(this.method)){
			return this.sendPost();
		}else if(HttpSender.METHOD_UPLOAD.equalsIgnoreCase(this.method)){
			return this.sendUpload();
		}else{
			return this.sendGet();
		}
	}

	/**
	 * @param connectTimeout the connectTimeout to set
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * 同步cookie
	 */
	public void syncCookies(Context context){
		// CookieSyncManager.getInstance throws unless createInstance has run first, so the call
		// order here matters.
		CookieSyncManager.createInstance(context);
		// Writes a single JSESSIONID cookie for url, built from the current sessionId field.
		CookieManager.getInstance().setCookie(url, "JSESSIONID=" + this.sessionId);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * @param charset the charset to set
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * @param params the params to set
	 */
	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}

	/**
	 * @param files the files to set
	 */
	public void setFiles(Map<String,File> files) {
		this.files = files;
	}

	/**
	 * @param cookieStore the cookieStore to set
	 */
	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	/**
	 * 执行post请求
	 */
	public String sendPost() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException{
		HttpPost request = new HttpPost(url);
		// The fields are URL-encoded in charset; for example, name "a" with value "b c" is sent as
		// a=b+c.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,charset);
		request.setEntity(entity);
		return executeRequest(request);
	}

	/**
	 * @param soTimeout the soTimeout to set
	 */
	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	/**
	 * @param userAgent the userAgent to set
	 */
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * @param binaryParts the binaryParts to set
	 */
	public void setBinaryParts(Map<String, ByteArrayBody> binaryParts) {
		this.binaryParts = binaryParts;
	}

	/**
	 * 执行get请求
	 */
	public String sendGet() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException{
		HttpGet request = new HttpGet(url);
		return executeRequest(request);
		
	}

	/**
	 * @param sessionid the sessionid to set
	 */
	public void setSessionId(String sessionid) {
		this.sessionId = sessionid;
	}

	/**
	 * 执行upload请求
	 */
	public String sendUpload() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		HttpPost request = new HttpPost(url);
		
		// Parts are added as text params first, then files, then binary parts. Each group is
		// skipped when it is null or empty, so an upload with none of them sends an empty
		// multipart body.
		MultipartEntity entity = new MultipartEntity();
		
		if(params != null && !params.isEmpty()){
			for (NameValuePair pair : params) {
				// Each text value is encoded with charset; an unknown charset name makes
				// Charset.forName throw before any request is sent.
				StringBody sb = new StringBody(pair.getValue(), Charset.forName(charset));
				entity.addPart(pair.getName(), sb);
			}
		}
		
		if(files != null && !files.isEmpty()){
			for (Map.Entry<String, File> entry : files.entrySet()) {
				FileBody cfile = new FileBody(entry.getValue());
				entity.addPart(entry.getKey(), cfile);
			} 
		}
		
		if(binaryParts != null && !binaryParts.isEmpty()){
			for (Map.Entry<String, ByteArrayBody> entry : binaryParts.entrySet()) {
				entity.addPart(entry.getKey(), entry.getValue());
			}
		}

		request.setEntity(entity);
		return executeRequest(request);
	}

	
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param method the method to set
	 */
	public void setMethod(String method) {
		this.method = method;
	}
	
	/**
	 * @return the charset
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * @return the userAgent
	 */
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * @return the sessionid
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @return the cookieStore
	 */
	public CookieStore getCookieStore() {
		return cookieStore;
	}

	/**
	 * @return the connectTimeout
	 */
	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * @return the soTimeout
	 */
	public int getSoTimeout() {
		return soTimeout;
	}

	/**
	 * @return the params
	 */
	public List<NameValuePair> getParams() {
		return params;
	}

	/**
	 * @return the files
	 */
	public Map<String,File> getFiles() {
		return files;
	}

	/**
	 * @return the binaryParts
	 */
	public Map<String, ByteArrayBody> getBinaryParts() {
		return binaryParts;
	}

	/**
	 * 返回状态码
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * 获取请求方法
	 */
	public String getMethod() {
		return method;
	}

}
