/*
 * Converts a string's bytes to text using two alphabet characters per byte, and reverses it; both
 * directions use the platform default charset.
 */
package com.pelvodex;

import com.pelvodex.paymentmain.util.PaymentLog;

import java.io.ByteArrayOutputStream;

/**
 * 使用自定义的十六进制字母表对字符串进行编码和解码
 */
public class ChannelEncoder {

	/**
	 * Index i holds the character written for nibble value i.
	 */
	public static String alphabet = "ABC7412589630DEF";

	public static String encode(String str) {
		String encodestr = "";
		if (str == null || str.equals("") || str.length() <= 0)
			return encodestr;
		byte input[] = str.getBytes();
		StringBuilder output = new StringBuilder(input.length * 2);
		for (int i = 0; i < input.length; ++i) {
			// Example: byte 0x41 has nibbles 4 and 1, so the characters at indexes 4 and 1 are
			// appended.
			int x = (input[i] & 0xF0) >> 4;
			output.append(alphabet.charAt(x));
			x = (input[i] & 0x0F) >> 0;
			output.append(alphabet.charAt(x));
		}
		encodestr = output.toString();
		return encodestr;
	}

	
	public static String decode(String encoded) {
		String decoded = "";
		try {
			if (encoded == null || encoded.equals("") || encoded.length() <= 0)
				return decoded;
			ByteArrayOutputStream output = new ByteArrayOutputStream(encoded.length() / 2);
			byte bV1;
			byte bV2;
			// Reads characters in pairs; odd-length input makes charAt(i + 1) throw, and the catch
			// returns an empty string.
			for (int i = 0; i < encoded.length(); i += 2) {
				bV1 = (byte) alphabet.indexOf(encoded.charAt(i));
				bV2 = (byte) alphabet.indexOf(encoded.charAt(i + 1));
				output.write((bV1 << 4) | (bV2 << 0));
			}
			decoded = new String(output.toByteArray());
		} catch (Exception localException) {
			decoded = "";
			PaymentLog.getInstance().E("AccountEncryUtil", localException);
		}
		return decoded;
	}

	
}
