/*
 * Receives either the computed MAC or the reason it failed.
 */
package com.dorvovan.oaf.api.pinpad;

public interface OnCalculatMACListener {
    void onCalculatMACSuccess(CalculationMacEntity macEntity);

    void onCalculationMacFail(CaclMacFailEnum caclMacFailEnum);
}
