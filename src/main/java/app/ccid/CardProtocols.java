package app.ccid;

import android.util.Log;

import app.bluetooth2.BluetoothChannel;

public class CardProtocols {
    public static final byte[] frameHeader = new byte[]
            {0x72, 0x00, 0x00, 0x00, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00,};

    /**
     * 从缓存队列取一帧数据到 buffer
     *
     * @return 数据长度, 队列为空、取到 null 或数据帧超出 buffer 容量时返回 -3
     */
    public static int readFrame(byte[] buffer) {
        // preload data
        int preload = -3;
        // Takes at most one frame from the shared queue per call, and returns -3 when nothing is
        // taken.
        if (BluetoothChannel.ccidQueue.size() > 0) {
            byte[] ccidCache;
            ccidCache = BluetoothChannel.ccidQueue.poll();
            if (ccidCache == null) {
                return -3;
            }
            Log.d("Protocols", "ccidCache:" + HexUtil.toHex(ccidCache, ccidCache.length));
            // toHex produces lowercase digits, so these all-digit markers still compare equal.
            if (HexUtil.toHex(ccidCache, ccidCache.length).equals("5002")) {
                Log.d("Protocols", "card on");
                // The nested call polls the next queued frame into buffer and its result is
                // returned in place of the marker.
                return CardProtocols.readFrame(buffer);
            }
            if (HexUtil.toHex(ccidCache, ccidCache.length).equals("5003")) {
                Log.d("Protocols", "card off");
                return CardProtocols.readFrame(buffer);
            }
            if (ccidCache != null) {
                if (buffer == null || ccidCache.length > buffer.length) {
                    Log.e("Protocols", "frame length " + ccidCache.length + " exceeds buffer size");
                    return -3;
                }
                preload = ccidCache.length;
                System.arraycopy(ccidCache, 0, buffer, 0, preload);
            }
        }
        return preload;
    }

    /**
     * 构建发送给读卡器的数据帧
     *
     * @param cmd 请求数据(APDU)
     * @param len 数据长度
     * @return 发送到读卡器的数据帧
     */
    public static byte[] buildFrame(byte[] cmd, int len) {
        byte[] iccData = CcidCodec.buildCommand(cmd, len);
        // Cuts the 2048-byte command down to the 10-byte header plus len data bytes.
        byte[] frame = new byte[10 + len];
        System.arraycopy(iccData, 0, frame, 0, frame.length);
        return frame;
    }
}
