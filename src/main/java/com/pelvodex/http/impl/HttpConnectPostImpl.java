/*
 * Implements HttpApi with HttpURLConnection POST requests. Parameters are encoded into a UTF-8
 * form string, postContent writes it as the request body, and the response is read fully into a
 * byte array. Only status 200 or 206 succeeds; any other status raises an exception carrying the
 * status code and length, and the connection is disconnected in every case.
 */
package com.pelvodex.http.impl;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.util.MyLog;
import com.pelvodex.http.util.NetWorkUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * <pre>
 * 
 * 使用  HttpURLConnection
 * 设置访问的方式是 POST
 */
public class HttpConnectPostImpl  implements HttpApi{
	public static HttpConnectPostImpl mHttpConnectPostImpl=null;
	
	private void logInfo(String msg){
		MyLog.i(HttpConnectPostImpl.class.toString(), msg);
	}
	
	private void logError(Throwable msg){
		MyLog.e(HttpConnectPostImpl.class.toString(), msg);
	}
	
	public static HttpConnectPostImpl getInstance(){
		if(mHttpConnectPostImpl==null){
			mHttpConnectPostImpl=new HttpConnectPostImpl();
		}
		return mHttpConnectPostImpl;
	}
	
	
	private byte[] postContent(String url,String content) throws IOException{
		InputStream in=null;
		HttpURLConnection connect=null;
		/* 重新链接次数*/
		int reconnectNumber=1;
		byte[] resultByte=null;
		try{
			int code=0;
			int length=0;
			for (int i = 0; i < reconnectNumber; i++) {
				connect=NetWorkUtil.getNetWorkConnectPOST(url);
				/* 获取request输出流，进行参数传递*/
				DataOutputStream dos = new DataOutputStream(connect.getOutputStream());
				// writeBytes keeps only the low byte of each char, which suffices for the
				// URL-encoded parameter content because it is ASCII.
				dos.writeBytes(content);
				dos.flush();
				dos.close();
				code=connect.getResponseCode();
				length=connect.getContentLength();
				logInfo("请求："+url+"  返回状态码："+code+"  数据长度: "+length+"  content "+content);
				if(code==HttpURLConnection.HTTP_OK||code==HttpURLConnection.HTTP_PARTIAL){
					in=connect.getInputStream();
					resultByte=readInputStream(in);
					return resultByte;
				}
			}
			// Reached when every attempt returned a status other than 200 or 206; the catch block
			// rethrows this exception unchanged.
			throw new Exception("请求："+url+"  返回状态码："+code+"  数据长度: "+length);
		}catch(Throwable t){
			throw sneakyThrow(t);
		}finally{
			if(connect!=null){
				connect.disconnect();
			}
		}
	}
	
	
	/**
	 * 读取输入流的全部内容
	 * 
	 * @param is  输入流
	 * @return
	 * @throws IOException
	 */
	private byte[] readInputStream(InputStream is) throws IOException {
		BufferedInputStream bs =null;
		bs = new BufferedInputStream(is);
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

	@Override
	public byte[] getUrlContentByte(String url) throws IOException {
		// Posts an empty body.
		return postContent(url, "");
	}

	@Override
	public byte[] getUrlContentByte(String url, String[] param, Object[] value)
			throws IOException {
		StringBuilder content=new StringBuilder();
		if(param!=null&&value!=null){
			//采用 UTF-8 编码
			for (int i = 0; i < param.length; i++) {
				// Names and values are both URL-encoded and joined with &; for example, a=1 and
				// b="x y" give "a=1&b=x+y". With null arrays the content stays empty.
				String str=java.net.URLEncoder.encode(param[i],"UTF-8")+"="+java.net.URLEncoder.encode(String.valueOf(value[i]),"UTF-8");
				if(i==0){
					content.append(str);
				}else{
					content.append("&"+str);
				}
			}
		}
		return postContent(url, content.toString());
	}

	@Override
	public String getUrlContentString(String url) throws IOException {
		// postContent either returns bytes or throws, so the default-charset decode here always
		// receives an array.
		return new String(getUrlContentByte(url));
	}

	@Override
	public String getUrlContentString(String url, String[] param, Object[] value)
			throws IOException {
		return new String(getUrlContentByte(url, param, value));
	}

	// 原样抛出异常，不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
