/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.readerBase.basicCommand.MPosPrintLine):
 * one line of a receipt.
 */
package com.landicorp.mpos.readerBase.basicCommand;

public abstract class MPosPrintLine {

    public enum AlignPosition {LEFT, CENTER, RIGHT}

    public enum Font {ZOME1X1, ZOME1X2, ZOME2X1, ZOME2X2}
}
