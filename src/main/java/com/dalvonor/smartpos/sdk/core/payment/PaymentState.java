package com.dalvonor.smartpos.sdk.core.payment;

import android.content.Context;

import com.dalvonor.smartpos.sdk.core.payment.init.model.http.response.InitParams;

/**
 * Run-time state of the SDK shared by every BillPayment call.
 */
public class PaymentState {
    /** Set by startUp; the application context the SDK works in. */
    public static Context appContext;
    /** Set when initPayment succeeded. */
    public static boolean isInit;
    /** Set when the device has been signed up (working keys loaded). */
    public static boolean isSignUp;
    /** The SN of the device that signed up last. */
    public static String signUpSn;
    /** Terminal parameters from the last initPayment / updatePaymentParams. */
    public static InitParams initParams;

    /**
     * Only the init and sign-up flags and the parameters are cleared; appContext and signUpSn keep
     * their values.
     */
    public static void reset(Context context) {
        isInit = false;
        isSignUp = false;
        initParams = null;
    }
}
