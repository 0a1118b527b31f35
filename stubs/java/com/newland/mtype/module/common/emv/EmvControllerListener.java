/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.emv.EmvControllerListener): the EMV kernel's requests
 */
package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {
    void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestPinEntry(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestOnline(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onFallback(EmvTransInfo info) throws Exception;

    void onEmvFinished(boolean isSuccess, EmvTransInfo info) throws Exception;

    void onError(EmvTransController controller, Exception e);
}
