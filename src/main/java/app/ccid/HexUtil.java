package app.ccid;

public class HexUtil {
    private static final byte[] hex = "0123456789ABCDEF".getBytes();

    /**
     * Converts the first len bytes to two lowercase hex digits each, at most buf.length bytes.
     */
    public static String toHex(byte[] buf, int len) {
        StringBuilder sb = new StringBuilder("");
        // Returns null rather than an empty string when there is nothing to convert.
        if (buf == null || buf.length <= 0 || len <= 0) {
            return null;
        }
        String stmp;
        for (int n = 0; n < len && n < buf.length; n++) {
            stmp = Integer.toHexString(buf[n] & 0xFF);
            if (stmp.length() < 2) {
                sb.append(0);
            }
            sb.append(stmp);
        }
        return sb.toString();
    }
}
