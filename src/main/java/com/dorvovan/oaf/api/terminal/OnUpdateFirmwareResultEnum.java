/*
 * Whether a firmware or core update succeeded or failed.
 */
package com.dorvovan.oaf.api.terminal;

public enum OnUpdateFirmwareResultEnum {
    SUCCESS, UPDATE_FAIL
}
