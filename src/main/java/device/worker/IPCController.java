package device.worker;

import android.content.Context;

import java.util.HashMap;

import app.command2.CommandTable;
import app.device.DeviceConnector;
import device.tlv.HexConverter;
import device.tlv.TlvItem;
import device.tlv.TlvParser;

/**
 * The device manager of BluetoothPosDevice: the command table and channel of DeviceManager2, plus
 * the device-info reads and the key and card commands that the POS jobs send.
 */
public class IPCController extends DeviceConnector {
    /**
     * Filled by readDeviceKsnInfo; "ksn" holds the KSN as upper-case hex text (what
     * DeviceInfoThread decodes).
     */
    public final HashMap<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * First status byte of the last reply as hex ("90" on success), "" when nothing came back.
     */
    public String lastStatus = "";

    public IPCController(CommandTable commandTable, Context context) {
        super(commandTable, context);
    }

    /**
     * Reads the device SN (the device's unique id, returned as upper-case hex) and the KSN, which
     * it keeps in deviceInfo. Returns the SN, or null when it cannot be read.
     */
    public String readDeviceKsnInfo() {
        // The SN is returned even when the KSN read fails. deviceInfo then keeps any earlier
        // "ksn".
        String sn = getDeviceSN();
        byte[] ksn = readTag("QUERY_DEVICEKSN", "09");
        if (ksn != null) {
            deviceInfo.put("ksn", HexConverter.toHex(ksn).toUpperCase());
        }
        return sn;
    }

    /**
     * Sends the named command with data appended (its last header byte becomes the data length).
     * Returns the reply without the status word, or null when the status is not 9000 or nothing
     * came back in time.
     */
    public byte[] execute(String commandName, byte[] data, long timeout) {
        if (!isDeviceConnected()) {
            return null;
        }
        byte[] header = HexConverter.fromHex(commandTable.getCommand(commandName));
        int dataLen = data == null ? 0 : data.length;
        byte[] command = new byte[header.length + dataLen];
        System.arraycopy(header, 0, command, 0, header.length);
        if (dataLen > 0) {
            System.arraycopy(data, 0, command, header.length, dataLen);
        }
        // Overwrites the last header byte with the data length. For example, SWIPE_CARD
        // "F0F000000E" with 14 data bytes keeps 0E.
        command[header.length - 1] = (byte) dataLen;
        byte[] response = new byte[2048];
        int len = channel.exchange(command, command.length, response, timeout);
        // Set before the check, so callers also see the status of a refused command. It is "" when
        // fewer than two bytes came back.
        lastStatus = len < 2 ? "" : String.format("%02X", response[len - 2] & 0xff);
        // Success needs the reply to end in 90 00. Anything else, a short reply or a timeout gives
        // null.
        if (len < 2 || response[len - 2] != (byte) 0x90 || response[len - 1] != 0) {
            return null;
        }
        byte[] body = new byte[len - 2];
        System.arraycopy(response, 0, body, 0, body.length);
        return body;
    }

    /**
     * Sends a query command and returns the value of the given tag in its reply.
     */
    public byte[] readTag(String commandName, String tag) {
        byte[] body = execute(commandName, null, 3000L);
        if (body == null) {
            return null;
        }
        TlvItem[] items = new TlvParser(new String[]{tag}).parse(body);
        // Only the first matching item is returned. No match gives null.
        return items.length > 0 ? items[0].getValue() : null;
    }
}
