package com.pelvodex;

import android.text.TextUtils;

/**
 * 取值校验
 */
public final class Validator {
	/** 为空或内容为空白即无效 */
	public static boolean isInvalid(Object value) {
		return value == null || TextUtils.isEmpty(value.toString().trim());
	}
}
