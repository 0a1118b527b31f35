/*
 * Receives the PIN block on success, or the failure reason.
 */
package com.dorvovan.oaf.api.pinpad;

public interface OnInputPinListener {
    void onInputPinSuccess(InputPinEntity inputPinEntity);

    void onInputPinFail(InputPinFailEnum inputPinFailEnum);
}
