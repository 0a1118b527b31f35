/*
 * Outcome of an AID or public key load, routed by EmvHandlerImpl's loadingAid flag.
 */
package com.dorvovan.oaf.api.emv;

public enum LoadEmvAttributeEnum {
    SUCCESS, FAIL
}
