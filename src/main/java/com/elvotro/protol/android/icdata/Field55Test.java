/*
 * Splits a hex string of TLV-encoded field 55 data into a list of TlvData entries by moving one
 * position cursor through it. At each step getTag reads the tag, getLen the length bytes and
 * getValue the value, and the cursor moves past each part before the next read. BYTES holds a
 * sample buffer in the same encoding.
 */
package com.elvotro.protol.android.icdata;

import com.elvotro.android.ftf.Util;

import java.util.ArrayList;
import java.util.List;

public class Field55Test {

	// 236 bytes: the sample TLV data below, the rest zero-filled
	public static final byte[] BYTES = new byte[236];

	static {
		// The 36 header bytes end with tag 71 and length 81 C8, which gives a 200-byte value.
		// Since 36 + 200 = 236, the zero-filled tail is exactly that value and the buffer parses
		// with nothing left over.
		byte[] head = { (byte) 0x9F, 0x10, 0x08, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, (byte) 0x9A, 0x03, 0x11, 0x12, 0x08,
				(byte) 0x9C, 0x01, 0x00, (byte) 0x9F, 0x02, 0x06, 0x00, 0x00,
				0x00, 0x10, 0x00, 0x00, 0x5F, 0x2A, 0x02, 0x01, 0x11, 0x71,
				(byte) 0x81, (byte) 0xC8 };
		System.arraycopy(head, 0, BYTES, 0, head.length);
	}

	private static final String lineSeparator = System
			.getProperty("line.separator");

	/**
	 * If the first byte has bit 0x80 clear, it is the whole length (0–127). Otherwise its low
	 * seven bits count the length bytes that follow, and the returned array holds that first byte
	 * plus those bytes, so 81 C8 gives a two-byte array.
	 */
	public static byte[] getLen(int position, byte[] data) {
		byte len[];
		if ((data[position] & 0x80) == 0) {
			len = new byte[] { data[position] };
			return len;
		}
		len = new byte[(byte) ((0x7F & data[position]) + 1)];
		len[0] = data[position];
		System.arraycopy(data, position, len, 0, len.length);
		return len;

	}

	/**
	 * A first byte whose low five bits are all set takes one more byte, so 9F 10 is a two-byte
	 * tag. Any other first byte is a one-byte tag: 9A gives 0x9A & 0x1F = 0x1A. At most two bytes
	 * are ever read.
	 */
	public static byte[] getTag(int position, byte[] data) {
		if ((data[position] & 0x1F) == 0x1F) {
			byte[] tag = new byte[2];
			tag[0] = data[position];
			tag[1] = data[position + 1];
			return tag;
		} else {
			byte[] tag = new byte[1];
			tag[0] = data[position];
			return tag;
		}

	}

	public static byte[] getValue(int position, byte[] data, int len) {
		byte[] value = new byte[len];
		System.arraycopy(data, position, value, 0, len);
		return value;
	}

	public static List parseFiled55Data(String filed55) {
		byte[] data = Util.hexStringToByteArray(filed55);
		int position = 0;
		List lst = new ArrayList();
		// The loop stops only when the cursor reaches the end. Input that ends inside an entry
		// makes a read past the array end, which throws ArrayIndexOutOfBoundsException.
		while (position < data.length) {

			byte[] tag = getTag(position, data);
			position = position + tag.length;
			byte[] len = getLen(position, data);
			position = position + len.length;

			// A single length byte is used as it is. Otherwise only len[1] is read, made unsigned
			// by adding 256 when it is negative: C8 is -56 as a byte, so -56 + 256 = 200.
			byte[] value = getValue(position,
					data,
					len.length == 1 ? len[0] : len[1] < 0 ? len[1] + 256
							: len[1]);
			position = position + value.length;

			// Tag, length and value are stored as hex strings, so TlvData.toString can rebuild the
			// entry's encoding from them.
			TlvData tlvData = new TlvData(Util.BinToHex(tag, 0, tag.length),
					Util.BinToHex(len, 0, len.length), Util.BinToHex(value, 0,
							value.length));
			lst.add(tlvData);
		}

		return lst;

	}

}
