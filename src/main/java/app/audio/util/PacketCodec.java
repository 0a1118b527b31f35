package app.audio.util;

/**
 * Byte and sample helpers for the packet format and audio data.
 */
public class PacketCodec {
	public static boolean smoothEnabled = true;

	/**
	 * Returns null, not an empty string, for null or empty input or a non-positive length.
	 */
	public static String toHex(byte[] buf, int length) {
		StringBuilder hex = new StringBuilder("");
		if (buf == null || buf.length <= 0 || length <= 0) {
			return null;
		}
		for (int i = 0; i < length; i++) {
			// Masks to 0..255 so negative bytes print as two hex digits, e.g. -1 becomes ff.
			String str = Integer.toHexString(buf[i] & 0xff);
			if (str.length() < 2) {
				hex.append(0);
			}
			hex.append(str);
		}
		return hex.toString();
	}

	public static short packShort(byte b1, byte b2) {
		// Little-endian: b1 is the low byte and b2 the signed high byte, e.g. 0x34, 0x12 gives
		// 0x1234.
		return (short) ((b1 & 0xFF) | (b2 << 8));
	}

	/**
	 * Averages each sample with its next neighbor in place; the last sample in the range is left
	 * unchanged.
	 */
	public static void smooth(short[] input, int startIndex, int endIndex) {
		if (!smoothEnabled)
			return;
		for (int index = startIndex; index < endIndex - 1; index++) {
			input[index] = (short) ((input[index] + input[index + 1]) >> 1);
		}
	}

	/**
	 * Compares only command[1] and requires more than two bytes in command.
	 */
	public static boolean matchHeader(byte responseByte, byte[] command) {
		if (command != null && command.length > 2
				&& responseByte == command[1]) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Prefixes data with 0xFF and num; the result is length plus 2 bytes.
	 */
	public static byte[] wrapPacket(byte[] data, int length, byte num) {
		byte[] dest = new byte[length + 2];
		dest[0] = -1;
		dest[1] = num;
		System.arraycopy(data, 0, dest, 2, length);
		return dest;
	}

	/**
	 * Checks the last two of nb_char bytes against a 16-bit CRC over the preceding bytes, low byte
	 * first.
	 */
	public static boolean verifyCrc(byte[] data, int nb_char) {
		/* if packet not NULL and length valid */
		if ((data == null) || (data.length < 2) || (nb_char < 2)
				|| (nb_char > data.length)) {
			return false;
		} else {
			/* variables */
			char mask = 0xFFFF;
			int i;

			/* for all data decode CRC */
			for (i = 0; i < nb_char - 2; i++) {
				/* upper local decoded data with new char */
				byte upper = (byte) ((byte) (mask & 0xFF) ^ (byte) data[i]);

				/* lower local decoded data with new char */
				char lower = (char) ((upper ^ (upper << 4)) & 0xFF);

				/* update decoded data */
				mask = (char) ((mask) >> 8 ^ ((lower << 8) ^ (lower << 3) ^ (lower >> 4)));
			}

			/* if computed crc matches the trailing two bytes -> valid packet */
			return (((byte) (mask & 0xFF) == data[nb_char - 2]) && ((byte) (mask >> 8) == data[nb_char - 1]));
		}
	}

	/**
	 * Returns a new array of nbChar plus 2 bytes with the CRC appended low byte first, matching
	 * verifyCrc.
	 */
	public static byte[] appendCrc(byte[] data, int nbChar) {

		/* if packet not NULL and length valid */
		if ((data == null) || (nbChar > data.length) || (nbChar < 1)) {
			return null;
		} else {
			/* variables */
			char mask = 0xFFFF;

			/* for all data encode CRC */
			for (int i = 0; i < nbChar; i++) {
				/* upper local encoded data with new char */
				byte upper = (byte) ((byte) (mask & 0xFF) ^ (byte) data[i]);

				/* lower local encoded data with new char */
				char lower = (char) ((upper ^ (upper << 4)) & 0xFF);

				/* update encoded data */
				mask = (char) ((mask) >> 8 ^ ((lower << 8) ^ (lower << 3) ^ (lower >> 4)));
			}

			/* append computed crc to packet */
			byte[] dest = new byte[nbChar + 2];
			System.arraycopy(data, 0, dest, 0, nbChar);
			dest[nbChar] = (byte) (mask & 0xFF);
			dest[nbChar + 1] = (byte) ((mask >> 8) & 0xFF);
			return dest;
		}
	}
}
