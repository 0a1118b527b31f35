/*
 * Stand-in for the command table of the XGD (dorvovan) mPOS SDK jar. The vendor's command
 * bytes are not known; each command has its own two-byte code here.
 */
package oaf.datahub.protocol;

public class PackageUtils {
    public static final byte[] CMD_DEVICE_GET_INFO = {(byte) 0x1A, 0x01};
    public static final byte[] CMD_DEVICE_RESET_MPOS = {(byte) 0x1A, 0x02};
    public static final byte[] CMD_GET_BAT = {(byte) 0x1A, 0x03};
    public static final byte[] CMD_SET_DEVICE_TIME = {(byte) 0x1A, 0x04};
    public static final byte[] CMD_GET_DEVICE_TIME = {(byte) 0x1A, 0x05};
    public static final byte[] CMD_GET_SN = {(byte) 0x1A, 0x06};
    public static final byte[] CMD_SET_SN_1 = {(byte) 0x1A, 0x07};
    public static final byte[] CMD_TERMINAL_UPDATE_APP_FIRMWARE = {(byte) 0x1A, 0x08};
    public static final byte[] CMD_DOWNLOAD_FILE = {(byte) 0x1A, 0x09};
    public static final byte[] CMD_CLEAN_SCEEN = {(byte) 0x1B, 0x01};
    public static final byte[] CMD_SHOW_MULTI_LINE = {(byte) 0x1B, 0x02};
    public static final byte[] CMD_CARD_CHECK = {(byte) 0x1C, 0x01};
    public static final byte[] CMD_CARD_CLOSE = {(byte) 0x1C, 0x02};
    public static final byte[] CMD_LOAD_WORK_KEY = {(byte) 0x1D, 0x01};
    public static final byte[] CMD_INPUT_PIN = {(byte) 0x1D, 0x02};
    public static final byte[] CMD_CALC_MAC = {(byte) 0x1D, 0x03};
    public static final byte[] CMD_GET_TWENTY_ONE_INFO = {(byte) 0x1D, 0x04};
    public static final byte[] CMD_EMV_LOAD_AID = {(byte) 0x1E, 0x01};
    public static final byte[] CMD_EMV_LOAD_PUBLIC_KEY = {(byte) 0x1E, 0x02};
    public static final byte[] CMD_EMV_START_PROCESS = {(byte) 0x1E, 0x03};
    public static final byte[] CMD_RECORD_WRITE_RECORD = {(byte) 0x1F, 0x01};
    public static final byte[] CMD_RECORD_GET_RECORD = {(byte) 0x1F, 0x02};
    public static final byte[] CMD_RECORD_DELETE_RECRD = {(byte) 0x1F, 0x03};
}
