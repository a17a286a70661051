package com.pelvodex;

/**
 * 给安全元件服务留出绑定时间，然后通知页面继续
 */
public final class SeServiceStarter extends Thread {
	private static final long WAIT_MS = 2000;

	public final SeServiceConnector connector;

	public SeServiceStarter(SeServiceConnector connector) {
		this.connector = connector;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(WAIT_MS);
		} catch (InterruptedException e) {
			return;
		}
		connector.handler.sendEmptyMessage(1);
	}
}
