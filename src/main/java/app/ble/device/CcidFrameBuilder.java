package app.ble.device;

/**
 * 负责将数据封装为 CCID 协议帧。
 */
public class CcidFrameBuilder {

    /** 默认 CCID 帧头部。 */
    public static final byte[] DEFAULT_HEADER = new byte[] {
            0x72, 0x00, 0x00, 0x00,
            0x00, 0x10, 0x00, 0x00,
            0x00, 0x00
    };

    /**
     * 根据原始数据生成 CCID 帧。
     *
     * @param src    原始数据
     * @param length 有效数据长度（字节）
     * @return 含 CCID 帧头与载荷的字节数组
     */
    public static byte[] resizeFrame(byte[] src, int length) {
        // length must be at most 1014, because buildCommand fills a fixed 1024-byte buffer with
        // the payload at offset 10.
        byte[] framed = CcidProtocol.buildCommand(src, length);
        // Keeps the 10-byte header plus the payload, e.g. length 5 gives 15 bytes.
        byte[] resized = new byte[length + 10];
        System.arraycopy(framed, 0, resized, 0, resized.length);
        return resized;
    }
}
