/*
 * Maps download exceptions to error types and decides whether a failed download restarts.
 * exceptionDecision sets the DownBean's error type from keywords in a DownException message,
 * ignoring case, and always logs the throwable. reconnect restarts the downloader while the retry
 * count stays within DownBean.REST_NUMBER_MAX and the downloader is not cancelled.
 */
package com.pelvodex.down;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.util.LogManager;

/**
 * 下载异常判定
 */
public class ExceptionDecision {
	public static void L(String msg) {
		LogManager.L(msg);
	}

	public static void L(Throwable e) {
		LogManager.L(e);
	}
	
	/**
	 * 判定异常内容做响应处理
	 * @param t
	 */
	public static void exceptionDecision(Throwable t){
		L(t);
	}
	
	
	/**
	 * 根据异常信息修正下载错误类型
	 * @param t
	 * @param downloader
	 */
	public static void exceptionDecision(Throwable t, Downloader downloader){
		if (t instanceof DownException) {
			DownBean downBean = downloader.getDownBean();
			if (downBean != null) {
				// The checks run in order and only the first match applies. A message matching
				// none leaves the error type unchanged.
				if (t.getMessage().toLowerCase().contains("device or resource busy")) { //设备或资源繁忙
					downBean.setErrorType(206);
					L("下载错误类型修正为： " + downBean.getErrorType());
				}else if (t.getMessage().toLowerCase().contains("database")) { //数据库异常
					downBean.setErrorType(2014);
					L("下载错误类型修正为： " + downBean.getErrorType());
				}else if (t.getMessage().toLowerCase().contains("sockettimeoutexception")) { //连接超时
					downBean.setErrorType(2015);
					L("下载错误类型修正为： " + downBean.getErrorType());
				}
			}
		}
		exceptionDecision(t);
	}
	
	/**
	 * 重新连接下载
	 * @return true: 重新下载成功
	 *         false: 重新下载失败，达到最大连接次数
	 */
	public static boolean reconnect(Downloader downloader){
		boolean result = false;
		// For example, a stored count of 2 gives 3. If 3 does not exceed REST_NUMBER_MAX,
		// executeDown(3) runs and stores 3 on the bean, so each retry moves the count one step
		// closer to the limit.
		int restNumber = downloader.getDownBean().getRestNumber() + 1; //重新连接下载次数加1
		if (restNumber <= DownBean.REST_NUMBER_MAX && !downloader.isCancel()) { 
			//连接次数<=5次,才重新连接下载
			downloader.executeDown(restNumber);
			result = true;
		}else{
			result = false;
		}
		return result;
	}
}
