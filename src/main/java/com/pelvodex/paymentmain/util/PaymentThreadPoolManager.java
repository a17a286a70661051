package com.pelvodex.paymentmain.util;

import com.pelvodex.TaskExecutor;

/**
 * SDK 的后台线程池, 与 TaskExecutor 共用同一个
 */
public class PaymentThreadPoolManager {

	private static PaymentThreadPoolManager instance;

	public static synchronized PaymentThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new PaymentThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		TaskExecutor.getInstance().execute(task);
	}
}
