/*
 * Terminal self-report with seven values, set once by the constructor and only read afterwards.
 */
package com.dorvovan.oaf.api.terminal;

/**
 * What the terminal reports about itself.
 */
public class TerminalInfoEntity {
    private String sn;
    private String psamId;
    private String firmwareVersion;
    private int bluetoothType;
    private int pbocType;
    private int firmwareDownType;
    /**
     * Kept as reported, with no unit conversion or range check here.
     */
    private int firmwareDownSize;

    /**
     * Order: serial number, PSAM id, firmware version, then Bluetooth type, PBOC type, firmware
     * download type and size. The last four are ints, so swapping any of them compiles without
     * error but stores wrong values.
     */
    public TerminalInfoEntity(String sn, String psamId, String firmwareVersion, int bluetoothType,
                              int pbocType, int firmwareDownType, int firmwareDownSize) {
        this.sn = sn;
        this.psamId = psamId;
        this.firmwareVersion = firmwareVersion;
        this.bluetoothType = bluetoothType;
        this.pbocType = pbocType;
        this.firmwareDownType = firmwareDownType;
        this.firmwareDownSize = firmwareDownSize;
    }

    public String getSn() {
        return sn;
    }

    public String getPsamId() {
        return psamId;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getBluetoothType() {
        return bluetoothType;
    }

    public int getPbocType() {
        return pbocType;
    }

    public int getFirmwareDownType() {
        return firmwareDownType;
    }

    public int getFirmwareDownSize() {
        return firmwareDownSize;
    }
}
