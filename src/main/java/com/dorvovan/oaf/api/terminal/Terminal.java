/*
 * Declares terminal requests. Queries answer through OnGetTerminalInfoListener and updates through
 * OnUpdateFirmwareListener. Setting the time and resetting take no listener, so no result is
 * reported.
 */
package com.dorvovan.oaf.api.terminal;

/**
 * The terminal itself: its info, battery, clock, reset and firmware.
 */
public interface Terminal {
    void getTerminalInfo(OnGetTerminalInfoListener listener);

    void getBatteryState(OnGetTerminalInfoListener listener);

    void setTerminalTime(DateTimeEntity dateTimeEntity);

    void getTerminalTime(OnGetTerminalInfoListener listener);

    void resetTerminal();

    void updateTerminalFirmware(String filePath, OnUpdateFirmwareListener listener);

    void updateTerminalCore(String filePath, OnUpdateFirmwareListener listener);
}
