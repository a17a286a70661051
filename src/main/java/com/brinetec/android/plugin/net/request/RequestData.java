package com.brinetec.android.plugin.net.request;

import android.net.Uri;

import com.brinetec.android.plugin.http.HttpSender;
import com.brinetec.android.plugin.pub.SessionHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求数据：地址、方法、参数、文件
 */
public class RequestData {

	public String url;
	public String method = HttpSender.METHOD_POST;
	public List<NameValuePair> params = new ArrayList<NameValuePair>();
	public Map<String, File> files;
	public Map<String, ByteArrayBody> binaryParts;

	public RequestData(String url, String method) {
		this.url = url;
		this.method = method;
	}

	public RequestData addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
		return this;
	}

	/**
	 * 生成配置好的请求对象，带上已保存的会话
	 */
	public HttpSender build() {
		HttpSender sender = new HttpSender(url);
		sender.setMethod(method);
		sender.setParams(params);
		sender.setFiles(files);
		sender.setBinaryParts(binaryParts);
		String sessionId = SessionHolder.getSessionId();
		if (sessionId != null) {
			sender.setSessionId(sessionId);
			BasicClientCookie cookie = new BasicClientCookie("JSESSIONID", sessionId);
			cookie.setDomain(Uri.parse(url).getHost());
			cookie.setPath("/");
			CookieStore cookieStore = new BasicCookieStore();
			cookieStore.addCookie(cookie);
			sender.setCookieStore(cookieStore);
		}
		return sender;
	}
}
