package com.pelvodex;

import org.json.JSONObject;

/**
 * JSON 取值，缺失时为空串
 */
public final class JsonUtil2 {
	public static String getString(JSONObject json, String key) {
		return json == null ? "" : json.optString(key, "");
	}
}
