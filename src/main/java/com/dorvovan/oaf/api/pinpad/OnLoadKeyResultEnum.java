/*
 * Success or failure of loading keys, reported to OnPinPadListener.
 */
package com.dorvovan.oaf.api.pinpad;

public enum OnLoadKeyResultEnum {
    SUCCESS, FAIL
}
