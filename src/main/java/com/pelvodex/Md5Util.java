/*
 * Hashes a salt followed by a text with MD5 over their UTF-8 bytes and returns the lowercase hex
 * digest, or null if hashing throws.
 */
package com.pelvodex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * 计算字符串的MD5值
	 * 
	 * @param salt
	 * @param plainText
	 *            原文
	 * @return MD5值
	 */
	public static String md5Hex(String salt, String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(salt.getBytes("UTF8"));
			String result = "";
			byte[] temp;
			temp = md.digest(plainText.getBytes("UTF8"));
			for (int l = 0; l < temp.length; l++) {
				// OR-ing with 0xFFFFFF00 always gives eight hex digits, so substring(6) keeps two
				// digits, with a leading zero where needed. Byte 0x0A gives "ffffff0a" and then
				// "0a"; byte -1 gives "ff".
				result += Integer.toHexString(0xFFFFFF00 | temp[l]).substring(6);
			}
			return result.toString();
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
