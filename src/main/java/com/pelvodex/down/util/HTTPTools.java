/*
 * Sends blocking HTTP GET and form-encoded POST requests through Apache HttpClient and returns the
 * response body as a string. It logs the URL, parameters, status code and body through LogManager.
 * Each request builds its own DefaultHttpClient, and the lazily created shared instance holds no
 * fields, so getInstance() and a new object behave the same.
 */
package com.pelvodex.down.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HTTPTools {
	
	public static HTTPTools instance;

	public HTTPTools() {
	}
	/**
	 * @desc:打印系统日志<br>
	 * @param level
	 * @param message
	 */
	 public static void SystemLogCat(String level,String message){
		 LogManager.L(message);
	 }
	 /**
	  * @desc:打印系统日志<br>
	  * @param tr
	  */
	 public static void SystemLogCat(Throwable tr){//处理异常，打印输出
		 LogManager.L(tr);
	 }
	 
	 /**
	  * Creates the shared instance on the first call and returns that same object on later calls.
	  */
	 public static HTTPTools getInstance(){
		 if (instance==null) {
			instance=new HTTPTools();
		}
		return instance;
	 }
	/**
	 * 
	 * @param url URL 地址
	 * @return 响应结果的String
	 * @throws IOException
	 */
	public String sendGetRegData(String url) throws IOException {
		String respStr=null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		HttpResponse response = httpClient.execute(httpGet);
		// Returns null only when no response object came back; a status other than 200 is logged,
		// but its body is still returned.
		if (response!=null) {
			SystemLogCat("i", "服务器返回状\ufffd?  -> "+response.getStatusLine().getStatusCode());
			respStr= EntityUtils.toString(response.getEntity());
			SystemLogCat("i", "服务器返回的内容  -> "+respStr);
		}
		return respStr;
	}

	/**
	 * post 方式发送数据
	 * @param url URL 地址
	 * @param name "参数1","参数2","参数3"
	 * @param value "值1","值2","值3"
	 * @return String    返回信息
	 * @throws IOException
	 */
	public String sendPostRegData(String url, String[] name,String[] value) throws IOException {
		String respStr=null;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		BasicHttpParams params = new BasicHttpParams();
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		SystemLogCat("i", "url  -> "+url);
		// Names and values are paired by index, so value must hold at least name.length entries. A
		// null name array posts an empty form body.
		if (name!=null) {
			for (int i = 0; i < name.length; i++) {
				paramsList.add(new BasicNameValuePair(name[i], value[i]));
				SystemLogCat("i", ""+name[i]+"  -> "+value[i]);
			}
		}
		post.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));
		post.setParams(params);
		HttpResponse response = client.execute(post);
		if (response!=null) {
			SystemLogCat("i", "服务器返回状\ufffd?  -> "+response.getStatusLine().getStatusCode());
			respStr= EntityUtils.toString(response.getEntity());
			SystemLogCat("i", "服务器返回的内容  -> "+respStr);
		}
		return respStr;
	}
	
	
}
