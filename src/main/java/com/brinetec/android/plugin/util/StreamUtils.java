/*
 * Converts between strings, byte arrays and input streams; readBytes drains a whole stream into
 * memory, and readString decodes the result.
 */
package com.brinetec.android.plugin.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    /**
     * A public mutable static shared by every caller; readBytes uses it for the read buffer, the
     * BufferedInputStream and the initial output capacity.
     */
    public static int bufferSize = 2048;

    public static InputStream stringToStream(String inString) {
        // getBytes() with no argument uses the platform default charset.
        return new ByteArrayInputStream(inString.getBytes());
    }

    public static InputStream bytesToStream(byte[] inBytes) {
        return new ByteArrayInputStream(inBytes);
    }

    public static String readString(InputStream in) {
        return readString(in, null);
    }

    public static String readString(InputStream in, String charset) {
        String outString = null;
        try {
            byte[] bytes = readBytes(in);
            // 未指定编码时使用默认编码
            outString = charset == null ? new String(bytes) : new String(bytes, charset);
        } catch (Exception e) {
            // Any failure, such as an I/O error or an unknown charset name, is printed, and null
            // is returned.
            e.printStackTrace();
        }
        return outString;
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        byte[] buffer = new byte[bufferSize];
        BufferedInputStream bufin = new BufferedInputStream(in, bufferSize);
        int c;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream(bufferSize);
        try {
            while ((c = bufin.read(buffer)) != -1) {
                outBytes.write(buffer, 0, c);
            }
        } finally {
            // This closes the caller's stream as well, so it cannot be read again after readBytes.
            bufin.close();
            outBytes.close();
            if (in != null) {
                in.close();
            }
        }
        // Calling toByteArray after close still works, because closing a ByteArrayOutputStream has
        // no effect.
        return outBytes.toByteArray();
    }
}
