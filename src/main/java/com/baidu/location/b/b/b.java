/*
 * Encodes bytes to Base64 text and decodes Base64 bytes back, using the shared 64-entry table a as
 * the alphabet. The encoder walks the input three bytes at a time and emits four table characters
 * per group, inserting line feeds as it goes. It then handles the last one or two bytes with '='
 * padding. The decoder first trims trailing whitespace and padding, then folds each alphabet
 * character into a running bit buffer and flushes three bytes every four characters. Finally it
 * emits the one or two bytes held before the padding.
 */
package com.baidu.location.b.b;

import java.io.UnsupportedEncodingException;

/**
 * Base64 codec. The encoder inserts a line feed after every 76 output characters;
 * the decoder skips whitespace and returns null on any other character outside the alphabet.
 */
public final class b {
    /**
     * Indexed by a six-bit value 0..63; the decoder's range arithmetic below must stay the exact
     * inverse of this ordering.
     */
    public static final byte[] a = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    public static String a(byte[] data, String encoding) throws UnsupportedEncodingException {
        int dataLen = data.length;
        // Estimate of output characters; the extra encodedLen/76 + 3 slots cover line feeds and
        // the rounded-up padded tail. For 5 input bytes: encodedLen 6, buffer 9, actual output 8.
        int encodedLen = dataLen * 4 / 3;
        byte[] result = new byte[encodedLen + (encodedLen / 76 + 3)];
        // Length of the prefix made only of complete three-byte groups; for 5 bytes it is 3,
        // leaving two bytes for the tail switch.
        int fullGroupsEnd = dataLen - dataLen % 3;
        int inCursor = 0;
        int outCursor = 0;
        int lineCursor = 0;
        while (inCursor < fullGroupsEnd) {
            result[outCursor++] = a[(data[inCursor] & 255) >> 2];
            result[outCursor++] = a[((data[inCursor] & 3) << 4) | ((data[inCursor + 1] & 255) >> 4)];
            result[outCursor++] = a[((data[inCursor + 1] & 15) << 2) | ((data[inCursor + 2] & 255) >> 6)];
            result[outCursor++] = a[data[inCursor + 2] & 63];
            inCursor += 3;
            // lineCursor counts line feeds already written, so the difference counts alphabet
            // characters only; after 19 groups it reaches 76 and a line feed follows, even if no
            // more data comes.
            if ((outCursor - lineCursor) % 76 == 0 && outCursor != 0) {
                result[outCursor] = 10;
                outCursor++;
                lineCursor++;
            }
        }
        // Remainder 1 yields two characters plus two pad bytes, remainder 2 yields three
        // characters plus one; remainder 0 adds nothing.
        switch (dataLen % 3) {
            case 1:
                result[outCursor++] = a[(data[dataLen - 1] & 255) >> 2];
                result[outCursor++] = a[(data[dataLen - 1] & 3) << 4];
                result[outCursor++] = 61;
                result[outCursor++] = 61;
                break;
            case 2:
                result[outCursor++] = a[(data[dataLen - 2] & 255) >> 2];
                result[outCursor++] = a[((data[dataLen - 2] & 3) << 4) | ((data[dataLen - 1] & 255) >> 4)];
                result[outCursor++] = a[(data[dataLen - 1] & 15) << 2];
                result[outCursor++] = 61;
                break;
        }
        // Only outCursor bytes are converted, because the buffer is sized above the real output
        // length.
        return new String(result, 0, outCursor, encoding);
    }

    public static byte[] a(byte[] s) {
        return a(s, s.length);
    }

    public static byte[] a(byte[] s, int len) {
        // Upper bound on decoded bytes taken from the raw length including whitespace; input
        // shorter than four bytes skips decoding and gets the empty array at the end.
        int maxDecodedLen = (len / 4) * 3;
        if (maxDecodedLen != 0) {
            byte[] outBuff = new byte[maxDecodedLen];
            int paddings = 0;
            // strip trailing whitespace and count trailing '=' padding
            scan:
            while (true) {
                // Whitespace and '=' may be interleaved at the end; every trailing '=' is counted
                // as padding and cut from len.
                byte last = s[len - 1];
                switch (last) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                        len--;
                        break;
                    default:
                        if (last == 61) {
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
                int sixBits;
                byte ch = s[i];
                switch (ch) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                        break;
                    default:
                        if (ch >= 65 && ch <= 90) {
                            // Uppercase maps to 0..25, lowercase via -71 to 26..51, digits via +4
                            // to 52..61, then '+' and '/' to 62 and 63.
                            sixBits = ch - 65;
                        } else if (ch >= 97 && ch <= 122) {
                            sixBits = ch - 71;
                        } else if (ch >= 48 && ch <= 57) {
                            sixBits = ch + 4;
                        } else if (ch == 43) {
                            sixBits = 62;
                        } else if (ch != 47) {
                            // Any non-whitespace byte outside the alphabet aborts the whole decode
                            // with null.
                            return null;
                        } else {
                            sixBits = 63;
                        }
                        // Only the low 24 bits are read at flush time; older bits shifted higher
                        // are masked away.
                        bits = bits << 6;
                        bits |= sixBits;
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
                // Leftover characters sit at the low end of bits; shifting six bits per pad aligns
                // them as if the group were complete. For "TQ==", two characters give 12 bits,
                // shifted by 12 into bits 16..23, producing one byte; one pad produces a second
                // byte.
                int shifted = bits << (paddings * 6);
                outBuff[buffi] = (byte) ((shifted & 16711680) >> 16);
                buffi++;
                if (paddings == 1) {
                    outBuff[buffi] = (byte) ((shifted & 65280) >> 8);
                    buffi++;
                }
            }
            // Trim to the bytes actually written, which whitespace and padding make shorter than
            // the estimate.
            byte[] decoded = new byte[buffi];
            System.arraycopy(outBuff, 0, decoded, 0, buffi);
            return decoded;
        }
        return new byte[0];
    }
}
