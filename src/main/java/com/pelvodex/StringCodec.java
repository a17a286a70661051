package com.pelvodex;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class StringCodec {
    public static String encodeToString(String source) {
        byte[] encSource = null;

        try {
            encSource = source.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returns null only if UTF-8 encoding is unsupported.
        return encSource != null ? Base64Util.encode(encSource) : null;
    }

    public static String md5Hex(String src) {
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            // Returns "" when MD5 is unavailable.
            return "";
        }

        // Only the low byte of each char is hashed
        char[] charArray = src.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for(int sb = 0; sb < charArray.length; ++sb) {
            // For example, '中' (U+4E2D) contributes only 0x2D, so the hash differs from one over
            // the UTF-8 bytes.
            byteArray[sb] = (byte)charArray[sb];
        }

        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < md5Bytes.length; ++i) {
            int val = md5Bytes[i] & 255;
            // Each byte is padded to two hex digits, so 0x0A gives "0a" and the result is always
            // 32 characters.
            if(val < 16) {
                buffer.append("0");
            }

            buffer.append(Integer.toHexString(val));
        }

        return buffer.toString();
    }
}
