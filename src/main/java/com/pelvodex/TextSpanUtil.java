/*
 * String helpers for building coloured text: quote stripping, empty checks, colour-name
 * recognition, and a SpannableString that joins three parts and colours the middle one.
 */
package com.pelvodex;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class TextSpanUtil {

	/**
	 *  去除字符串首尾引号
	 * @param str
	 * @return 去除后的字符
	 */
	public static final String trimQuotes(String str) {
			// Drops the first and last characters without checking that they are quotes: "abc"
			// with its quotes gives abc, and xyz gives y. Null, or anything of length 2 or less,
			// gives an empty string.
			return (str != null && str.length() > 2) ? str.substring(1, str
					.length() - 1) : "";
	}

	/** 
	 * true 为空，false 不为空
	 * @param str
	 * @return true 为空
	 */
	public static final boolean isEmpty(String str) {
		return (str == null || str.length() == 0);
	}

	/**
	 *  true 为预定静态颜色名 ，false 非预定静态颜色
	 * @param color
	 * @return true/false
	 */
	public static final boolean isNamedColor(String color) {
			if (!isEmpty(color)) {
				String[] colorArray = { "black", "darkgray", "gray",
						"lightgray", "white", "red", "green", "blue", "yellow",
						"cyan", "magenta" };
				for (String item : colorArray) {
					if (item.equalsIgnoreCase(color)) {
						return true;
					}
				}
			}
			return false;
	}

	/**
	 * 设置字符串中某一段颜色，
	 * @param textOne
	 * @param textTwo
	 * @param  color
	 * @param textThree
	 * @return 着色后的字符串
	 */
	public static SpannableString buildColoredText(String textOne,
												   String color, String textTwo, String textThree) {
			String srcStr = "";
			if (!isEmpty(textOne)) {
				srcStr += textOne;
			}
			if (!isEmpty(textTwo)) {
				srcStr += textTwo;
			}
			if (!isEmpty(textThree)) {
				srcStr += textThree;
			}
			SpannableString str = new SpannableString(srcStr);

			final int l1 = isEmpty(textOne) ? 0 : textOne.length();
			final int l2 = l1 + (isEmpty(textTwo) ? 0 : textTwo.length());
			str
					.setSpan(new ForegroundColorSpan(Color.BLACK), 0, srcStr
									.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			if (!isEmpty(color)) {
				// Six-character values that are not names get a leading #, so ff0000 becomes
				// #ff0000, while yellow, also six characters, is left for parseColor to read as a
				// name. parseColor throws IllegalArgumentException on anything it cannot read.
				if (color.length() == 6 && !isNamedColor(color)) {
					color = "#" + color;
				}

				int converColor = Color.parseColor(color);
				str.setSpan(new ForegroundColorSpan(converColor), l1, l2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
			return str;
	}

}
