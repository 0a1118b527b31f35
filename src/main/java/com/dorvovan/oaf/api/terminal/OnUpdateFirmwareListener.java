/*
 * Reports app-and-firmware or core update results, with progress in between.
 */
package com.dorvovan.oaf.api.terminal;

public interface OnUpdateFirmwareListener {
    void onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum result);

    void onUpdateProcess(UpdateProgressEntity entity);

    void onUpdateCore(OnUpdateFirmwareResultEnum result);
}
