/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.printer.PrinterStatus).
 */
package com.newland.mtype.module.common.printer;

public enum PrinterStatus {
    NORMAL, BUSY, OUTOF_PAPER, HEAT_LIMITED
}
