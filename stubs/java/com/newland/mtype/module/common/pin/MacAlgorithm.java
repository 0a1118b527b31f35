/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.pin.MacAlgorithm).
 */
package com.newland.mtype.module.common.pin;

public enum MacAlgorithm {
    MAC_ECB, MAC_X99, MAC_X919
}
