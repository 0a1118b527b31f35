/*
 * Stand-in for the Landi M35 mPOS SDK jar
 * (com.landicorp.mpos.readerBase.basicCommand.CardHolderValidationStep).
 */
package com.landicorp.mpos.readerBase.basicCommand;

public enum CardHolderValidationStep {
    COMPLETE
}
