/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.pin.PinManageType).
 */
package com.newland.mtype.module.common.pin;

public enum PinManageType {
    MKSK, DUKPT
}
