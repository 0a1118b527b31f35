/*
 * Why PIN entry ended without a PIN block, given to onInputPinFail.
 */
package com.dorvovan.oaf.api.pinpad;

public enum InputPinFailEnum {
    CANCEL_INPUT, PINKEY_NOT_EXIST, INPUT_TIMEOUT, OTHER_ERROR, ENTER_BYPASS
}
