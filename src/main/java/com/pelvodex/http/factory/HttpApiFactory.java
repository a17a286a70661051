/*
 * Maps an integer code to one of the shared HttpApi singletons: 1 selects HttpURLConnection GET, 2
 * selects HttpURLConnection POST and 4 selects HttpClient POST. Every other value, 3 included,
 * falls back to HttpClient GET.
 */
package com.pelvodex.http.factory;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.impl.HttpClientGetImpl;
import com.pelvodex.http.impl.HttpClientPostImpl;
import com.pelvodex.http.impl.HttpConnectGetImpl;
import com.pelvodex.http.impl.HttpConnectPostImpl;

public class HttpApiFactory {

	/**
	 * <pre> 采用工厂设计模式 获取请求方式
	 * @return
	 */
	public static HttpApi getHttpApi(int factory_type){
		HttpApi httpApi=null;
		switch (factory_type) {
		case 1:// HttpURLConnection GET
			httpApi = HttpConnectGetImpl.getInstance();
			break;
		case 2:// HttpURLConnection POST
			httpApi = HttpConnectPostImpl.getInstance();
			break;
		case 4:// HttpClient POST
			httpApi = HttpClientPostImpl.getInstance();
			break;
		default:// HttpClient GET
			httpApi = HttpClientGetImpl.getInstance();
			break;
		}
			return httpApi;
	}
}
