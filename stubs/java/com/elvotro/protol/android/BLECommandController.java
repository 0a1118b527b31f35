// Stand-in for com.elvotro.protol.android.BLECommandController of the Elvotro reader SDK (BLE
// command link of the M7 reader; vendor jar, not served). It is not a driver: each blocking
// command returns the answer that the settable static Device holder gives for it (null = the
// reader did not answer), which a test or a run fills in.
package com.elvotro.protol.android;

import android.content.Context;

public class BLECommandController {

    /**
     * The simulated reader: its answer to each command. Nothing is preset.
     */
    public static class Device {
        /** Whether a reader answers at the address given to openDevice. */
        public static boolean present;
        public static CommandReturn terminalInfo;
        public static CommandReturn card;
        public static CommandReturn cardNo;
        public static CommandReturn mac;
        public static CommandReturn renewKey;
        public static CommandReturn exit;
        public static CommandReturn issuance;
        public static CommandReturn parameters;
        /** What the reader was last given: the working keys, and the MAC random and data. */
        public static byte[][] lastKeys;
        public static byte[][] lastMacInput;

        public static void reset() {
            lastKeys = null; lastMacInput = null;
            present = false; terminalInfo = null; card = null; cardNo = null; mac = null;
            renewKey = null; exit = null; issuance = null; parameters = null;
        }
    }

    private static BLECommandController instance;
    private CommunicationListener listener;
    private boolean connected;

    private BLECommandController() {
    }

    public static BLECommandController GetInstance(Context context, CommunicationListener listener) {
        if (instance == null) {
            instance = new BLECommandController();
        }
        instance.listener = listener;
        return instance;
    }

    public void setConectStyle(boolean ble) {
    }

    /** 0 when the reader at that address answers, -1 otherwise. */
    public int openDevice(String address) {
        connected = Device.present && address != null;
        return connected ? 0 : -1;
    }

    public void closeDevice() {
        if (connected) {
            connected = false;
            listener.onError(-200, "closed");
        }
    }

    private CommandReturn send(CommandReturn answer) {
        return connected ? answer : null;
    }

    public CommandReturn getTerminalTypeReNew() {
        return send(Device.terminalInfo);
    }

    public CommandReturn statEmvSwiper(int cardNoMask, int readPin, int readTrack, int readEmv,
                                       byte[] terminalCapabilities, byte[] random, String amount,
                                       byte[] extraData, int timeout, TransactionInfo info) {
        if (connected && Device.card != null) {
            listener.onWaitingcard();
        }
        return send(Device.card);
    }

    public CommandReturn Get_CardNo(int mode) {
        return send(Device.cardNo);
    }

    public CommandReturn Get_MAC(int keyIndex, int mode, byte[] random, byte[] data) {
        Device.lastMacInput = new byte[][]{random, data};
        return send(Device.mac);
    }

    public CommandReturn Get_RenewKey(byte[] pinKey, byte[] macKey, byte[] trackKey) {
        Device.lastKeys = new byte[][]{pinKey, macKey, trackKey};
        return send(Device.renewKey);
    }

    public CommandReturn Get_CommExit() {
        return send(Device.exit);
    }

    public CommandReturn secondIssuanceRe(String result, byte[] script) {
        return send(Device.issuance);
    }

    public CommandReturn updateTerminalParameters(int type, int mode, byte[] content) {
        return send(Device.parameters);
    }
}
