/*
 * Converts bytes to lowercase hex, two digits per byte, and parses even-length hex strings back
 * into bytes; a trailing odd digit is ignored.
 */
package com.albeza.albeza_shop.enc;

public class Hex {

	private static final char hexadecimal[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static final byte NIBBLE_MASK = 15;

	public static String getByteToHex(byte[] by) {

		String str = "";

		try {

			int length = by.length;

			for (int i = 0; i < length; i++) {

				// Masking after the shift drops the sign-extended bits, so byte -1 gives index 15
				// twice, which yields "ff".
				str += hexadecimal[by[i] >> 4 & NIBBLE_MASK];

				str += hexadecimal[by[i] & NIBBLE_MASK];
			}

			return str;

		} catch (Throwable t) {
		}

		return str;

	}

	public static byte[] getKey(String keystr) {
		byte b[] = new byte[keystr.length() / 2];
		for (int i = 0; i < b.length; i++) {

			b[i] = (byte) (Integer.parseInt(
					keystr.substring(i * 2, (i + 1) * 2), 16) & 0xff);
		}

		return b;
	}
}
