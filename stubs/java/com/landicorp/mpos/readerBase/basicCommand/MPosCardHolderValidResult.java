/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.readerBase.basicCommand.MPosCardHolderValidResult): the cardholder validation step reached.
 */
package com.landicorp.mpos.readerBase.basicCommand;

public class MPosCardHolderValidResult {
    private CardHolderValidationStep step;

    public CardHolderValidationStep getStep() {
        return step;
    }

    public void setStep(CardHolderValidationStep step) {
        this.step = step;
    }
}
