package com.pelvodex;

/**
 * 服务器下发的密钥可能分段（PEM 头尾、换行）：拼回 RsaUtil 读取的一行 Base64
 */
public class StringReorder {

	public static String reorderSegments(String key) {
		if (key == null) {
			return null;
		}
		return key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
	}
}
