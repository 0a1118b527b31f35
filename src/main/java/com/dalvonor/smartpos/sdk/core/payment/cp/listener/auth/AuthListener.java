package com.dalvonor.smartpos.sdk.core.payment.cp.listener.auth;

/** Result of the real-name authentication of the card holder. */
public interface AuthListener {
    /**
     * Called with a message when the card holder's authentication succeeds.
     */
    void onSuccess(String message);

    void onFailure(String error);
}
