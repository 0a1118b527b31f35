/*
 * Why a MAC calculation failed, handed to onCalculationMacFail.
 */
package com.dorvovan.oaf.api.pinpad;

public enum CaclMacFailEnum {
    ALGORITHM_NOTSUPPORT, KEY_NOT_EXIST, OTHER_ERROR
}
