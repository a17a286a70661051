package com.pelvodex;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 请求里密码（pwd）的编码：UTF-8 的 Base64；decode 遇到不是这种编码的串抛出异常
 */
public class EncodeUtil {

	public static String encode(String str) throws Exception {
		return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	public static String decode(String str) throws Exception {
		byte[] bytes = Base64.decode(str, Base64.NO_WRAP);
		return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
	}
}
