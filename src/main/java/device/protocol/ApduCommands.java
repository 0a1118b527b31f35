/*
 * Builds fixed command frames and sends each through transmit. transmit calls exchange on the
 * static reader with a fresh 300-byte reply buffer and a timeout argument of 3000, then keeps only
 * the bytes reported back and logs the call. All state is static and shared: reader must be set
 * through setReader on any instance before a send, the two counters and jsonArray grow with every
 * transmit, and sendSignCommand rewrites signCommand in place. readResultString adds a 0x90 0x00
 * status check on top of the open command, and the hex helpers convert between text and bytes.
 */
package device.protocol;

import device.router.DeviceRouter;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApduCommands {
    /**
     * Shared by every instance; transmit dereferences it, so a send before setReader throws
     * NullPointerException.
     */
    public static DeviceRouter reader = null;
    final public static byte[] OPEN_COMMAND = { (byte) 0xf0, (byte) 0xb0, 0x00,
            0x00, 0x00 };
    final public static byte[] CLOSE_COMMAND = { (byte) 0xf0, (byte) 0xb0,
            0x01, 0x00, 0x00 };
    /**
     * 25 bytes: a 5-byte header whose third byte sendSignCommand sets, followed by the 20
     * challenge bytes at indexes 5 to 24.
     */
    public static byte[] signCommand = { (byte) 0xf0, (byte) 0xa5, 0x02, 0x00,
            0x14, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, };
    final public static byte[] READ_INFO_COMMAND = { (byte) 0xf0, (byte) 0xd4,
            0x00, 0x00, 0x00 };
    /**
     * Incremented once per transmit call; reqErrorIndex counts only the calls whose exchange
     * returned fewer than 2 bytes.
     */
    public static AtomicInteger reqIndex = new AtomicInteger();
    public static AtomicInteger reqErrorIndex = new AtomicInteger();
    /**
     * Receives one {INDEX, RET} object per transmit, whether or not it succeeds; this class does
     * not trim it.
     */
    public static JSONArray jsonArray = new JSONArray();
    public ApduCommands() {
    }

    public void setReader(DeviceRouter reader) {
        ApduCommands.reader = reader;
    }


    public static byte[] sendOpenCommand() {
        return transmit(OPEN_COMMAND);
    }

    public static byte[] sendCloseCommand() {
        return transmit(CLOSE_COMMAND);
    }

    public static byte[] sendReadInfoCommand() {
        return transmit(READ_INFO_COMMAND);
    }

    /**
     * signType 0 writes 2 into byte 2, signType 1 writes 3 and any other value writes 4; a
     * challenge that is not 20 bytes returns null and nothing is sent.
     */
    public static byte[] sendSignCommand(int signType, byte[] challenge) {
        // 需要20字节数据
        if (challenge.length != 20)
            return null;
        if (signType == 0)
        {
            signCommand[2] = 2;
        } else if (signType == 1) {
            signCommand[2] = 3;
        } else
        {
            signCommand[2] = 4;
        }
        // Because signCommand is shared, the frame keeps the last selector and challenge between
        // calls.
        for (int i = 0; i < 20; ++i) {
            signCommand[i + 5] = challenge[i];
        }
        return transmit(signCommand);
    }

    public static byte[] padHexToBytes(String szValue) {
        byte[] bytes = null;
        if (szValue != null) {
            // Pads to a multiple of 12 characters before decoding.
            szValue = padLeft(szValue);
            // For a length that is not a multiple of 12, padLeft leaves it one short of one, and
            // that odd length makes hexToBytes add one more '0': "ABC" becomes eight zeros plus
            // ABC, then 000000000ABC, which decodes to 6 bytes.
            bytes = hexToBytes(szValue);
        }
        return bytes;
    }

    public static byte[] transmit(byte[] commandApdu) {
        byte[] responseApdu = null;
        byte[] response = new byte[300];
        reqIndex.incrementAndGet();
        // RET is taken as the reply length; 2 or more bytes count as a reply, while anything less
        // returns null and bumps reqErrorIndex.
        int RET = reader.exchange(commandApdu, commandApdu.length, response, 3000L);
        if (RET >= 2) {
            responseApdu = copyRange(response, 0, RET);
            JSONObject object = new JSONObject();
            try {
                object.accumulate("INDEX", String.valueOf(reqIndex.intValue()));
                object.accumulate("RET", String.valueOf(RET));
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            reqErrorIndex.incrementAndGet();
            JSONObject object = new JSONObject();

            try {
                object.accumulate("INDEX", String.valueOf(reqIndex.intValue()));
                object.accumulate("RET", String.valueOf(RET));
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return responseApdu;
    }

    /**
     * Returns to - from bytes starting at from, zero-filling whatever lies beyond original: with
     * length 4, from 2 and to 6 it gives 4 bytes, the last 2 of them zero. from > to throws
     * IllegalArgumentException, and from below 0 or past the length throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] copyRange(byte[] original, int from, int to) {
        if (from > to) {
            throw new IllegalArgumentException();
        } else {
            int originalLength = original.length;
            if (from >= 0 && from <= originalLength) {
                int resultLength = to - from;
                int copyLength = Math.min(resultLength, originalLength - from);
                byte[] result = new byte[resultLength];
                System.arraycopy(original, from, result, 0, copyLength);
                return result;
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        }
    }

    /**
     * Writes two lowercase digits per byte, masking to 0..255 so negative bytes print correctly:
     * {0x0A, (byte) 0xFF} gives "0aff", and null gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            byte[] arr = bytes;
            int len = bytes.length;

            for (int i = 0; i < len; ++i) {
                byte tempByte = arr[i];
                if ((tempByte & 255) < 16)
                    sb.append('0');
                sb.append(Integer.toHexString(tempByte & 255));
            }

            return sb.toString();
        }
    }

    /**
     * An odd length gains a leading '0', so "abc" decodes as 0abc to {0x0a, 0xbc}; an empty string
     * gives an empty array.
     */
    public static byte[] hexToBytes(String s) {
        byte[] bytes;
        int bytesLen = s.length();
        if (bytesLen % 2 != 0) {
            s = '0' + s; //除以2结果不为整数,需要在字符串前面补'0'
            bytesLen = s.length();
        }
        bytes = new byte[bytesLen];
        bytesLen = (bytesLen < 2 ? bytesLen : bytesLen / 2);
        byte[] result = new byte[bytesLen];
        byte[] hexBytes = s.getBytes();
        for (int i = 0; i < s.length() / 2; i++) {
            int high;
            // Digits map to 0..9, any lowercase letter maps to its offset from 'a' plus 10, and
            // every other character is treated as uppercase.
            if (hexBytes[i * 2] >= '0' && hexBytes[i * 2] <= '9')
                high = hexBytes[i * 2] - '0';
            else if (hexBytes[i * 2] >= 'a' && hexBytes[i * 2] <= 'z')
                high = hexBytes[i * 2] - 'a' + 10;
            else
                high = hexBytes[i * 2] - 'A' + 10;

            int low;
            if (hexBytes[i * 2 + 1] >= '0' && hexBytes[i * 2 + 1] <= '9')
                low = hexBytes[i * 2 + 1] - '0';
            else if (hexBytes[i * 2 + 1] >= 'a' && hexBytes[i * 2 + 1] <= 'z')
                low = hexBytes[i * 2 + 1] - 'a' + 10;
            else
                low = hexBytes[i * 2 + 1] - 'A' + 10;

            result[i] = (byte) ((high << 4) + low);
        }
        return result;
    }

    /**
     * Sends OPEN_COMMAND and returns the reply without its trailing 0x90 0x00 status, as lowercase
     * hex; any other status, or no reply, gives null.
     */
    public static String readResultString() {
        byte[] responseApdu = sendOpenCommand();
        // A non-null reply from transmit has at least 2 bytes, so both status indexes are valid.
        if (responseApdu != null && responseApdu[responseApdu.length - 2] == (byte) 0x90 && responseApdu[responseApdu.length - 1] == 0x00) {
            byte[] newResponseApdu = new byte[responseApdu.length - 2];
            System.arraycopy(responseApdu, 0, newResponseApdu, 0, responseApdu.length - 2);
            return bytesToHex(newResponseApdu);
        }
        return null;
    }

    /**
     * Length 3 gives index 9, eight zeros and 11 characters; length 12 or an empty string gives
     * index 12 and stays unchanged; length 13 gets ten zeros and becomes 23 characters.
     */
    public static String padLeft(String sValue) {
        int nDivisor = 12;
        int index = nDivisor - sValue.length() % nDivisor;
        String szPad = "";
        if (index != nDivisor) {
            for (int i = 1; i < index; ++i) {
                szPad += "0";
            }
            sValue = szPad + sValue;
        }

        return sValue;
    }
}
