package com.landicorp.android.mpos.customer;

import android.content.Context;

import com.landicorp.mpos.readerBase.BasicReader;

/**
 * The reader the customer build of LandiReader drives.
 */
public class LandiCustomer extends BasicReader {

    /**
     * Hands the context straight to BasicReader; this class adds nothing of its own.
     */
    public LandiCustomer(Context context) {
        super(context);
    }
}
