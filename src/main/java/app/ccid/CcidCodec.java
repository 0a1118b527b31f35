/*
 * Builds request frames with a fixed ten-byte header and reads the four-byte little-endian length
 * of response frames that start with 0x80.
 */
package app.ccid;

import android.util.Log;

public class CcidCodec {
    /**
     * 解析返回数据帧长度
     *
     * @param cmd 请求数据帧
     * @param rsp 返回数据帧
     * @return >0 rapdu数据部分长度, -1 解析异常
     */
    public static int parseLength(int len, byte[] cmd, byte[] rsp) {
        if (rsp == null || rsp.length < 5) {
            Log.e("CCID", "Response Data is too short!");
            return -1;
        }
        if (rsp[0] != (byte) 0x80) {
            Log.e("CCID", "Response Data Head is not 0x80!");
            return -1;
        }
        int length[] = new int[]{0, 0, 0, 0};
        for (int i = 0; i < 4; ++i) {
            length[i] = rsp[i + 1] < 0 ? rsp[i + 1] + 256 : rsp[i + 1];
            length[i] *= (1 << (8 * i));
        }
        // Bytes 1 to 4 form an unsigned little-endian length, and the masks undo int overflow from
        // byte 4. For example, 05 01 00 00 gives 5 + 256 = 261.
        long total = (long) length[0] + (length[1] & 0xFFFFFFFFL)
                + (length[2] & 0xFFFFFFFFL) + (length[3] & 0xFFFFFFFFL);
        if (total > Integer.MAX_VALUE) {
            Log.e("CCID", "Response Data length out of range!");
            return -1;
        }
        return (int) total;
    }

    /**
     * 构建发送给读卡器的数据帧
     *
     * @param cmd 请求数据(ICCData)
     * @param len 数据长度
     * @return 发送到读卡器的数据帧
     */
    public static byte[] buildCommand(byte[] cmd, int len) {
        byte[] frame = new byte[2048];
        frame[0] = 0x6F;
        // Only the low 16 bits of len are written; for example, 300 gives 0x2C then 0x01.
        frame[1] = (byte) (len & 0x00ff);
        frame[2] = (byte) (len >> 8 & 0x00ff);
        byte tail = 0X00;
        // Fills bytes 3 to 9 with zero, except byte 5, which is set to 0x10.
        for (int i = 0; i < 7; ++i) {
            if (i == 2) {
                frame[i + 3] = (byte) 0x10;
                continue;
            }
            frame[i + 3] = tail;
        }
        // The 2048-byte frame holds at most 2038 payload bytes; a larger len makes arraycopy
        // throw.
        System.arraycopy(cmd, 0, frame, 10, len);
        return frame;
    }

}
