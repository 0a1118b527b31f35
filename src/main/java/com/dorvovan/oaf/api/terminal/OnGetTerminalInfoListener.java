/*
 * One listener type serves three requests: terminal info, battery state and clock.
 */
package com.dorvovan.oaf.api.terminal;

public interface OnGetTerminalInfoListener {
    void onGetTerminalInfo(TerminalInfoEntity terminalInfoEntity);

    void onReceiveBatteryState(boolean isNormal);

    void onGetTerminalTime(DateTimeEntity dateTimeEntity);
}
