/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.ModuleType).
 */
package com.newland.mtype;

public enum ModuleType {
    COMMON_CARDREADER, COMMON_SWIPER, COMMON_ICCARD, COMMON_NCCARD, COMMON_RFCARD, COMMON_EMV, COMMON_QPBOC, COMMON_PININPUT, COMMON_PRINTER, COMMON_LCD
}
