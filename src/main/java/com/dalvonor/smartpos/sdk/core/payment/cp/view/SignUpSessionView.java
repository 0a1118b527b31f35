package com.dalvonor.smartpos.sdk.core.payment.cp.view;

import java.util.UUID;

/**
 * The trade session a sign-up opens for the read-card / input-PIN calls that follow it: its id,
 * and the amount the card was read for.
 */
public class SignUpSessionView {
    /**
     * Process-wide: only one session exists at a time, and open replaces the previous one.
     */
    private static String sessionId;
    private static String amount;

    /** Opens a new session and returns its id. */
    public static synchronized String open() {
        // 32 characters: the UUID with its four dashes removed.
        sessionId = UUID.randomUUID().toString().replace("-", "");
        // Prevents an amount from the previous session carrying over.
        amount = null;
        return sessionId;
    }

    public static synchronized void setAmount(String amt) {
        amount = amt;
    }

    public static synchronized void close() {
        sessionId = null;
        amount = null;
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized String getAmount() {
        return amount;
    }
}
