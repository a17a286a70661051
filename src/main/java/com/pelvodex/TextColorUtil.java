/*
 * Builds a SpannableString colored in full, using a fixed default color unless a
 * semicolon-separated schema of hex colors supplies another.
 */
package com.pelvodex;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public final class TextColorUtil {
	public static SpannableString buildColoredText(String str, String schema) {
		int iColor = -10066330;
		SpannableString colorSpanStr = new SpannableString(str);
		colorSpanStr.setSpan(new ForegroundColorSpan(iColor), 0, str.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Each entry is tried as "#" plus the entry. The last one that Color.parseColor accepts
		// wins and rejected ones are skipped, so "ff0000;zz" gives red. Scanning stops at the
		// first entry that is a color name, and that name itself is not used. A null schema keeps
		// the default.
		if (null != schema) {
			String[] colorAttr = schema.split(";");
			for (String color : colorAttr) {
				if (isColorName(color))
					break;
				try {
					iColor = Color.parseColor("#" + color);
				} catch (Exception e) {
					continue;
				}
			}
			colorSpanStr.setSpan(new ForegroundColorSpan(iColor), 0, str
					.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return colorSpanStr;
	}

	/**
	 * Case-insensitive match against a fixed list of names; empty input is never a name.
	 */
	public static final boolean isColorName(String color) {
		if (!TextSpanUtil.isEmpty(color)) {
			final String sColorValue[] = { "black", "darkgray", "gray",
					"lightgray", "white", "red", "green", "blue", "yellow",
					"cyan", "magenta" };
			for (String sclolor : sColorValue) {
				if (sclolor.equalsIgnoreCase(color))
					return true;
			}
		}
		return false;
	}
}
