/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.pin.KekUsingType).
 */
package com.newland.mtype.module.common.pin;

public enum KekUsingType {
    MAIN_KEY, ENCRYPT_TMK
}
