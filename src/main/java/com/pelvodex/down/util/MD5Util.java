/*
 * Computes MD5 digests of file contents, reading in 1024-byte chunks, and returns them as
 * uppercase hexadecimal strings. Both GetFileMD5 overloads return null if any exception occurs.
 */
package com.pelvodex.down.util;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5Util {
	
    public final static char[] HEXDIGITS = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	
	/**
	 * 字节码转16进制字符串
	 * 
	 * @param b
	 *            byte[] 要转的字节
	 * @return String
	 * 
	 * */
    public static String ByteToHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking before shifting keeps the index in 0..15 despite Java's signed bytes. For
            // example, byte 0xAB yields 'A' then 'B', so a 16-byte digest becomes 32 characters.
            sb.append(HEXDIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEXDIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
	
	public static String GetFileMD5(FileInputStream fis) {
		String MD5 = null;
		byte[] buffer = new byte[1024];
		int len;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			while ((len = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			// The caller's stream is closed here once it has been fully read.
			fis.close();
			MD5 = ByteToHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MD5;
	}
	
	public static String GetFileMD5(String headpath) {
		String MD5 = null;
		byte[] buffer = new byte[1024];
		int len;
		try {
			FileInputStream fis = new FileInputStream(headpath);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			while ((len = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			fis.close();
			MD5 = ByteToHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MD5;
	}
	
	
}
