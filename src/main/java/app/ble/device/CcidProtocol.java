/*
 * Builds outgoing CCID command frames and reads the payload length from incoming ones; both put a
 * four-byte little-endian length after a one-byte head.
 */
package app.ble.device;

import android.util.Log;

public class CcidProtocol {
    public static int parseResponseLength(byte[] response) {
        // Returns -1 for a wrong head, so callers must tell it apart from a real length; the array
        // needs at least five bytes.
        if (response[0] != (byte) 0x80) {
            Log.e("CCID", "Response Data Head is not 0x80!");
            return -1;
        }
        int[] len = {0, 0, 0, 0};
        for (int i = 0; i < 4; i++) {
            // Each byte is made unsigned and weighted by its position, for example 0x05, 0x01,
            // 0x00, 0x00 gives 5 + 256 = 261.
            len[i] = response[1 + i] < 0 ? 256 + response[1 + i] : response[1 + i];
            len[i] *= 1 << (i * 8);
        }
        return len[0] + len[1] + len[2] + len[3];
    } // parseResponseLength

    public static byte[] buildCommand(byte[] command, int length) {
        byte[] dataToSend = new byte[1024];
        dataToSend[0] = 0x6F; // ccid head
        dataToSend[1] = (byte) (length &  0xFF);
        dataToSend[2] = (byte) ((length >> 8) &  0xFF);
        dataToSend[3] = (byte) ((length >> 16) &  0xFF);
        dataToSend[4] = (byte) ((length >> 24) &  0xFF); // 初始化数据长度
        // Writes indices 3 to 7, with 0x10 at index 5 and zeros elsewhere; indices 8 and 9 keep
        // the zero of the new array.
        for (int i = 0; i < 5; i++) {
            if (i == 2) {
                dataToSend[i + 3] = (byte) 0x10;
            } else {
                dataToSend[i + 3] = (byte) 0x00;
            } // 初始化信息可选项
        }
        // The payload starts at offset 10 of a fixed 1024-byte buffer, so a length above 1014 or
        // above the command's size throws.
        System.arraycopy(command, 0, dataToSend, 10, length);

        return dataToSend;
    } // buildCommand
} // CCID Command
