/*
 * Keeps a field's text grouped in blocks of four characters. After every change it strips spaces,
 * inserts one before the 5th, 9th and later characters, writes the result back through field.r0
 * and moves the cursor. beforeTextChanged flags when a single space is being deleted, so that
 * onTextChanged also removes the character before it. The listening flag stops the write-back from
 * triggering another reformat.
 */
package com.pelvodex;

import android.text.Editable;
import android.text.TextWatcher;

import com.unionpay.mobile.android.widgets.ae;
import com.unionpay.mobile.android.widgets.t;

/**
 * 输入时每四个字符插入一个空格的文本监听器
 */
public final class CardNumberTextWatcher implements TextWatcher {
	public final ae field;

	public CardNumberTextWatcher(ae field) {
		this.field = field;
		listening = true;
		spaceDeleted = false;
	}

	/**
	 * Counts non-space characters and adds a space when the count is 5, 9, 13 and so on ((count &
	 * 3) == 1). selection gets the output length at the point where input index cursorPos is
	 * reached, or the full length if cursorPos is the end. For example, "12345" with cursorPos 5
	 * gives "1234 5" and selection 6.
	 */
	public final String groupDigits(CharSequence s, int cursorPos) {
		int i = 0;
		StringBuffer result = new StringBuffer();
		int length = s.length();
		int count = 0;
		while (i < length) {
			char c = s.charAt(i);
			if (c != ' ') {
				count++;
				if (i != 0) {
					if ((count & 3) == 1) {
						result.append(' ');
					}
				}
			}
			if (i == cursorPos) {
				selection = result.length();
			}
			if (c != ' ') {
				result.append(c);
			}
			i++;
		}
		if (cursorPos == length) {
			selection = result.length();
		}
		return result.toString();
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	public boolean listening;
	public boolean spaceDeleted;
	public int selection;

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (count == 1)
		if (after == 0)
		if (s.charAt(start) == ' ')
			spaceDeleted = true;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (listening){
			CharSequence cs = s;
			if (spaceDeleted) {
				// Drops the character before the deleted space. "1234 5" losing its space arrives
				// as "12345" with start 4; it becomes "1235", and start moves back to 3.
				cs = s.subSequence(0, start - 1);
				if (start < s.length())
					cs = new StringBuilder(cs.toString()).append(
							s.subSequence(start, s.length())).toString();
				start--;
				spaceDeleted = false;
			}
			listening = false;
			String as = groupDigits(cs, start + count);
			field.r0.c(as);
			t input = field.r0;
			int i = selection;
			// The cursor position is capped at 23.
			if (i > 23)
				i = 23;
			input.b(i);
			listening = true;
		}
	}
}
