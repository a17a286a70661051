package com.baidu.location.b.b;

import java.io.UnsupportedEncodingException;

/**
 * Base64 codec. The encoder inserts a line feed after every 76 output characters;
 * the decoder skips whitespace and returns null on any other character outside the alphabet.
 */
public final class b {
    public static final byte[] a = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    public static String a(byte[] data, String encoding) throws UnsupportedEncodingException {
        int aLen = data.length;
        int encodedLen = aLen * 4 / 3;
        byte[] result = new byte[encodedLen + (encodedLen / 76 + 3)];
        int fullGroupsEnd = aLen - aLen % 3;
        int inCursor = 0;
        int outCursor = 0;
        int lineCursor = 0;
        while (inCursor < fullGroupsEnd) {
            result[outCursor++] = a[(data[inCursor] & 255) >> 2];
            result[outCursor++] = a[((data[inCursor] & 3) << 4) | ((data[inCursor + 1] & 255) >> 4)];
            result[outCursor++] = a[((data[inCursor + 1] & 15) << 2) | ((data[inCursor + 2] & 255) >> 6)];
            result[outCursor++] = a[data[inCursor + 2] & 63];
            inCursor += 3;
            if ((outCursor - lineCursor) % 76 == 0 && outCursor != 0) {
                result[outCursor] = 10;
                outCursor++;
                lineCursor++;
            }
        }
        switch (aLen % 3) {
            case 1:
                result[outCursor++] = a[(data[aLen - 1] & 255) >> 2];
                result[outCursor++] = a[(data[aLen - 1] & 3) << 4];
                result[outCursor++] = 61;
                result[outCursor++] = 61;
                break;
            case 2:
                result[outCursor++] = a[(data[aLen - 2] & 255) >> 2];
                result[outCursor++] = a[((data[aLen - 2] & 3) << 4) | ((data[aLen - 1] & 255) >> 4)];
                result[outCursor++] = a[(data[aLen - 1] & 15) << 2];
                result[outCursor++] = 61;
                break;
        }
        return new String(result, 0, outCursor, encoding);
    }

    public static byte[] a(byte[] s) {
        return a(s, s.length);
    }

    public static byte[] a(byte[] s, int len) {
        int len34 = (len / 4) * 3;
        if (len34 != 0) {
            byte[] outBuff = new byte[len34];
            int paddings = 0;
            // strip trailing whitespace and count trailing '=' padding
            scan:
            while (true) {
                byte test = s[len - 1];
                switch (test) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                        len--;
                        break;
                    default:
                        if (test == 61) {
                            paddings++;
                            len--;
                        } else {
                            break scan;
                        }
                }
            }
            int bits = 0;
            int charCount = 0;
            int buffi = 0;
            for (int i = 0; i < len; i++) {
                int byteSplit;
                byte byteUnserializedChar = s[i];
                switch (byteUnserializedChar) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                        break;
                    default:
                        if (byteUnserializedChar >= 65 && byteUnserializedChar <= 90) {
                            byteSplit = byteUnserializedChar - 65;
                        } else if (byteUnserializedChar >= 97 && byteUnserializedChar <= 122) {
                            byteSplit = byteUnserializedChar - 71;
                        } else if (byteUnserializedChar >= 48 && byteUnserializedChar <= 57) {
                            byteSplit = byteUnserializedChar + 4;
                        } else if (byteUnserializedChar == 43) {
                            byteSplit = 62;
                        } else if (byteUnserializedChar != 47) {
                            return null;
                        } else {
                            byteSplit = 63;
                        }
                        bits = bits << 6;
                        bits |= byteSplit;
                        // every fourth character completes three output bytes
                        if (charCount % 4 == 3) {
                            outBuff[buffi++] = (byte) ((16711680 & bits) >> 16);
                            outBuff[buffi++] = (byte) ((65280 & bits) >> 8);
                            outBuff[buffi++] = (byte) (bits & 255);
                        }
                        charCount++;
                        break;
                }
            }
            if (paddings > 0) {
                int shifted = bits << (paddings * 6);
                outBuff[buffi] = (byte) ((shifted & 16711680) >> 16);
                buffi++;
                if (paddings == 1) {
                    outBuff[buffi] = (byte) ((shifted & 65280) >> 8);
                    buffi++;
                }
            }
            byte[] obj = new byte[buffi];
            System.arraycopy(outBuff, 0, obj, 0, buffi);
            return obj;
        }
        return new byte[0];
    }
}
