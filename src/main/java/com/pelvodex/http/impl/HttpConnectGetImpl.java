/*
 * Implements HttpApi with HttpURLConnection GET requests obtained from NetWorkUtil. The overload
 * that takes parameters appends them, UTF-8 encoded, to the query string and then delegates to the
 * single-URL overload. Only status 200 or 206 yields content; any other status makes the byte
 * methods return null, and the string methods also return null for an empty body.
 */
package com.pelvodex.http.impl;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.util.MyLog;
import com.pelvodex.http.util.NetWorkUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * <pre>
 * 
 * 使用  HttpURLConnection
 * 默认是GET 
 */
public class HttpConnectGetImpl  implements HttpApi{
	public static HttpConnectGetImpl mHttpConnectGetImpl=null;
	/**
	 * Number of connection attempts. getUrlContentByte resets it to 1 on each call, so the loop
	 * makes exactly one attempt.
	 */
	public int reconnectNumber=1;
	
	private void logInfo(String msg){
		MyLog.i(HttpConnectGetImpl.class.toString(), msg);
	}
	
	private void logError(Throwable msg){
		MyLog.e(HttpConnectGetImpl.class.toString(), msg);
	}
	
	public static HttpConnectGetImpl getInstance(){
		if(mHttpConnectGetImpl==null){
			mHttpConnectGetImpl=new HttpConnectGetImpl();
		}
		return mHttpConnectGetImpl;
	}
	
	
	
	/**
	 * 读取输入流的全部内容
	 * 
	 * @param is  输入流
	 * @param size  缓冲区大小，不大于0时使用默认值
	 * @return
	 * @throws IOException
	 */
	private byte[] readInputStream(InputStream is,int size) throws IOException {
		BufferedInputStream bs =null;
		if(size>0){
			bs = new BufferedInputStream(is, size);
		}else{
			bs = new BufferedInputStream(is);
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = bs.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.flush();
		outputStream.close();
		is.close();
		bs.close();
		return outputStream.toByteArray();
	}

	// get
	@Override
	public byte[] getUrlContentByte(String url) throws IOException {
		InputStream in=null;
		HttpURLConnection connect=null;
		this.reconnectNumber=1;
		byte[] resultByte=null;
		for (int i = 0; i < reconnectNumber; i++) {
			connect=NetWorkUtil.getNetWorkConnectGET(url);
			int code=connect.getResponseCode();
			logInfo("请求："+url+"  返回状态码："+code+"  数据长度: "+connect.getContentLength());
			// 206 Partial Content is accepted alongside 200, so ranged responses also return their
			// bytes.
			if(code==HttpURLConnection.HTTP_OK||code==HttpURLConnection.HTTP_PARTIAL){
				in=connect.getInputStream();
				resultByte=readInputStream(in,connect.getContentLength());
				return resultByte;
			}
		}
		return resultByte;
	}

	@Override
	public byte[] getUrlContentByte(String url, String[] param, Object[] value)
			throws IOException {
		if(param!=null&&value!=null){
			StringBuffer str=new StringBuffer();
			//url+?+key=value&key=value
			if(url.contains("?")){
				str.append("&");
			}else{
				str.append("?");
			}
			// Names are appended unencoded while values are URL-encoded; for example, URL "a" with
			// k and "x y" becomes "a?k=x+y".
			for (int i = 0; i < param.length; i++) {
				if(i==0){
					str.append(param[i]+"="+java.net.URLEncoder.encode(String.valueOf(value[i]),"UTF-8"));
				}else{
					str.append("&"+param[i]+"="+java.net.URLEncoder.encode(String.valueOf(value[i]),"UTF-8"));
				}
			}
			url+=str.toString();
		}
		return getUrlContentByte(url);
	}

	@Override
	public String getUrlContentString(String url) throws IOException {
		byte[] result=getUrlContentByte(url);
		// An empty body is treated the same as no body and yields null.
		return (null!=result&&result.length>0)?new String(result):null;
	}

	@Override
	public String getUrlContentString(String url, String[] param, Object[] value)
			throws IOException {
		byte[] result=getUrlContentByte(url, param, value);
		return (null!=result&&result.length>0)?new String(result):null;
	}

}
