/*
 * Callbacks of an EMV flow; EmvHandlerImpl calls only onEmvProcessResult, passing the ICCardEntity
 * it receives.
 */
package com.dorvovan.oaf.api.emv;

import java.util.List;

public interface OnEmvProcessListener {
    void onCardHolderInputPin(boolean isOnlinePin, int leftTimes);

    void onEmvProcessResult(ICCardEntity iccardEntity);

    void onSelApp(List<String> appNames, boolean isFirstSelect);

    void onConfirmCardNo(String cardNumber);

    void onCertVerify(String certType, String certNo);
}
