package com.pelvodex;

/**
 * ThemeConfig.tintGroups 各组的着色强度(0 不着色, 1 完全着色)
 */
public class ThemeValues {

	public static float defaultTint = 1.0F;

	public static float secondaryTint = 0.8F;

	public static float gradientTint = 0.5F;

	public static float accentTint = 0.3F;
}
