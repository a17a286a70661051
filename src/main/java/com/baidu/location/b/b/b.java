package com.baidu.location.b.b;

import java.io.UnsupportedEncodingException;

/**
 * Base64 codec. The encoder inserts a line feed after every 76 output characters;
 * the decoder skips whitespace and returns null on any other character outside the alphabet.
 */
public final class b {
    public static final byte[] a = new byte[]{(byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70, (byte) 71, (byte) 72, (byte) 73, (byte) 74, (byte) 75, (byte) 76, (byte) 77, (byte) 78, (byte) 79, (byte) 80, (byte) 81, (byte) 82, (byte) 83, (byte) 84, (byte) 85, (byte) 86, (byte) 87, (byte) 88, (byte) 89, (byte) 90, (byte) 97, (byte) 98, (byte) 99, (byte) 100, (byte) 101, (byte) 102, (byte) 103, (byte) 104, (byte) 105, (byte) 106, (byte) 107, (byte) 108, (byte) 109, (byte) 110, (byte) 111, (byte) 112, (byte) 113, (byte) 114, (byte) 115, (byte) 116, (byte) 117, (byte) 118, (byte) 119, (byte) 120, (byte) 121, (byte) 122, (byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 43, (byte) 47};

    public static String a(byte[] data, String encoding) throws UnsupportedEncodingException {
        int aLen = data.length;
        int encodedLen = aLen * 4 / 3;
        byte[] result = new byte[encodedLen + (encodedLen / 76 + 3)];
        int fullGroupsEnd = aLen - aLen % 3;
        int inCursor = 0;
        int outCursor = 0;
        int lineCursor = 0;
        while (inCursor < fullGroupsEnd) {
            int outCursor2 = outCursor + 1;
            result[outCursor] = a[(data[inCursor] & 255) >> 2];
            int outCursor3 = outCursor2 + 1;
            result[outCursor2] = a[((data[inCursor + 0] & 3) << 4) | ((data[(inCursor + 0) + 1] & 255) >> 4)];
            int outCursor4 = outCursor3 + 1;
            result[outCursor3] = a[((data[(inCursor + 0) + 1] & 15) << 2) | ((data[(inCursor + 0) + 2] & 255) >> 6)];
            outCursor = outCursor4 + 1;
            result[outCursor4] = a[data[(inCursor + 0) + 2] & 63];
            inCursor += 3;
            if ((outCursor - lineCursor) % 76 == 0 && outCursor != 0) {
                result[outCursor] = (byte) 10;
                outCursor++;
                lineCursor++;
            }
        }
        switch (aLen % 3) {
            case 1:
                int outCursor5 = outCursor + 1;
                result[outCursor] = a[(data[(aLen - 1) + 0] & 255) >> 2];
                outCursor = outCursor5 + 1;
                result[outCursor5] = a[(data[(aLen - 1) + 0] & 3) << 4];
                int outCursor6 = outCursor + 1;
                result[outCursor] = (byte) 61;
                outCursor = outCursor6 + 1;
                result[outCursor6] = (byte) 61;
                break;
            case 2:
                int outCursor7 = outCursor + 1;
                result[outCursor] = a[(data[(aLen - 2) + 0] & 255) >> 2];
                int outCursor8 = outCursor7 + 1;
                result[outCursor7] = a[((data[(aLen - 2) + 0] & 3) << 4) | ((data[((aLen - 2) + 0) + 1] & 255) >> 4)];
                int outCursor9 = outCursor8 + 1;
                result[outCursor8] = a[(data[((aLen - 2) + 0) + 1] & 15) << 2];
                outCursor = outCursor9 + 1;
                result[outCursor9] = (byte) 61;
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
                    case (byte) 9:
                    case (byte) 10:
                    case (byte) 13:
                    case (byte) 32:
                        len--;
                        break;
                    default:
                        if (test == ((byte) 61)) {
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
                    case (byte) 9:
                    case (byte) 10:
                    case (byte) 13:
                    case (byte) 32:
                        break;
                    default:
                        if (byteUnserializedChar >= (byte) 65 && byteUnserializedChar <= (byte) 90) {
                            byteSplit = byteUnserializedChar - 65;
                        } else if (byteUnserializedChar >= (byte) 97 && byteUnserializedChar <= (byte) 122) {
                            byteSplit = byteUnserializedChar - 71;
                        } else if (byteUnserializedChar >= (byte) 48 && byteUnserializedChar <= (byte) 57) {
                            byteSplit = byteUnserializedChar + 4;
                        } else if (byteUnserializedChar == (byte) 43) {
                            byteSplit = 62;
                        } else if (byteUnserializedChar != (byte) 47) {
                            return null;
                        } else {
                            byteSplit = 63;
                        }
                        bits = bits << 6;
                        bits |= byteSplit;
                        // every fourth character completes three output bytes
                        if (charCount % 4 == 3) {
                            int i2 = buffi + 1;
                            outBuff[buffi] = (byte) ((16711680 & bits) >> 16);
                            buffi = i2 + 1;
                            outBuff[i2] = (byte) ((65280 & bits) >> 8);
                            int i3 = buffi + 1;
                            outBuff[buffi] = (byte) (bits & 255);
                            buffi = i3;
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
