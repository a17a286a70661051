package com.pelvodex;

/**
 * 游戏停服公告接口地址, 由 DomainConfig 的域名拼成
 */
public class GameStatusRequest {

	public static String STOP_GAME_URL;
	public static String statusUrl;

	static {
		refresh();
	}

	static void refresh() {
		STOP_GAME_URL = statusUrl = DomainConfig.mDomain + "/api/sdk/game_status";
	}
}
