package com.pelvodex;

/**
 * 银联表单页的提示文字
 */
public final class UiStrings {
	public static final UiStrings current = new UiStrings();

	public final String loadingText = "正在提交，请稍候...";
}
