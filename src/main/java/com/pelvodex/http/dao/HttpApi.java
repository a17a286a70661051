package com.pelvodex.http.dao;

import java.io.IOException;

/**
 * <pre>
 * 网络请求接口，实现见 http/impl，由 HttpApiFactory 按方式取得
 */
public interface HttpApi {

	byte[] getUrlContentByte(String url) throws IOException;

	byte[] getUrlContentByte(String url, String[] param, Object[] value) throws IOException;

	String getUrlContentString(String url) throws IOException;

	String getUrlContentString(String url, String[] param, Object[] value) throws IOException;
}
