/*
 * Walks hex-encoded BER-TLV data decoded by ByteCodec and returns the value of the first element
 * whose tag matches, as hex. It returns null when the input is null or no element matches. Tags
 * with the 0x20 bit set are entered by skipping only their tag and length, so their nested
 * elements are searched too. Other elements are skipped whole.
 */
package com.pelvodex;

public final class TlvUtil {
	/**
	 * 在十六进制的TLV数据中查找指定标签的值
	 */
	public static String findTlvValue(String hexData, String tag) {
		int lengthSize = 1;
        if (hexData == null)
        	return null;
        byte[] data = ByteCodec.hexToBytes(hexData);
        int index = 0;
        while (index < data.length)
        {
            int tagSize;
            // A first byte with its low five bits all set starts a two-byte tag. For example, 0x9F
            // makes the tag two bytes as in 9F02, while 0x5A makes it one.
            if ((byte)(0x1f & data[index]) == 31)
                tagSize = 2;
            else
                tagSize = 1;
            byte[] tagBytes = new byte[tagSize];
            System.arraycopy(data, index, tagBytes, 0, tagSize);
            // Tag matching ignores case, so "9f02" and "9F02" both match.
            if (ByteCodec.bytesToHex(tagBytes, tagSize).compareToIgnoreCase(tag) == 0)
            {
            	int lengthStart = tagSize + index;
            	int valueLength;
                // Short form is a single length byte below 0x80; long form 0x8n is followed by n
                // length bytes, so 81 C8 means 200 with lengthSize 2. lengthSize keeps its default
                // of 1 in the short form and gives where the value starts.
                if ((byte)(0x80 & data[lengthStart]) != -128) {
                	valueLength = 0xFF & data[lengthStart];
                } else {
                	lengthSize = (0x7F & data[lengthStart]) + 1;
                	if (lengthSize == 2) {
                		valueLength = 0xFF & data[lengthStart + 1];
                	} else if (lengthSize == 3) {
                		valueLength = (0xFF & data[lengthStart + 1]) << 8 | (0xFF & data[lengthStart + 2]);
                	} else if (lengthSize == 4) {
                		valueLength = (0xFF & data[lengthStart + 1]) << 16 | (0xFF & data[lengthStart + 2]) << 8
                				| (0xFF & data[lengthStart + 3]);
                	} else {
                		valueLength = 0;
                	}
                }
            	byte[] value = new byte[valueLength];
            	System.arraycopy(data, lengthStart + lengthSize, value, 0, valueLength);
            	return ByteCodec.bytesToHex(value, valueLength);
            }
            // Constructed element, for example tag 70: the next loop pass starts at its first
            // inner tag.
            if ((data[index] & 0x20) == 32) {
            	// 构造类型：只跳过标签和长度，继续在内部查找
            	int lengthStart = tagSize + index;
            	int headerSize = 1;
            	if (lengthStart < data.length && (byte)(data[lengthStart] & 0x80) == -128) {
            		headerSize = (data[lengthStart] & 0x7f) + 1;
            	}
            	index = headerSize + lengthStart;
            	continue;
            }
            int lengthStart = index + tagSize;
            int valueLength;
            int headerSize;
            if (lengthStart < data.length && (byte)(data[lengthStart] & 0x80) == 0) {
            	valueLength = data[lengthStart] & 0xFF;
            	headerSize = 1;
            } else {
            	if (lengthStart < data.length) {
            		headerSize = (data[lengthStart] & 0x7f) + 1;
            	} else {
            		headerSize = 0;
            	}
            	if (headerSize == 2 && lengthStart + 1 < data.length) {
            		valueLength = 0xFF & data[lengthStart + 1];
            	} else if (headerSize == 3 && lengthStart + 2 < data.length) {
            		valueLength = (0xFF & data[lengthStart + 1]) << 8 | (0xFF & data[lengthStart + 2]);
            	} else if (headerSize == 4 && lengthStart + 2 < data.length) {
            		valueLength = (0xFF & data[lengthStart + 1]) << 16 | (0xFF & data[lengthStart + 2]) << 8
            				| (0xFF & data[lengthStart + 3]);
            	} else {
            		valueLength = 0;
            	}
            }
            // Moves to the next element; for 5A 08 followed by eight value bytes, index grows by 1
            // + 1 + 8 = 10. When the length byte lies past the end, headerSize and valueLength are
            // 0 and the new index ends the loop.
            index = valueLength + headerSize + lengthStart;
        }
        return null;
    }
}
