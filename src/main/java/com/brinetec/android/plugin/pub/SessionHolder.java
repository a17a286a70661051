package com.brinetec.android.plugin.pub;

/**
 * 保存服务器会话 sessionId
 */
public class SessionHolder {

	private static String sessionId;

	public static void setSessionId(String sessionId) {
		SessionHolder.sessionId = sessionId;
	}

	public static String getSessionId() {
		return sessionId;
	}
}
