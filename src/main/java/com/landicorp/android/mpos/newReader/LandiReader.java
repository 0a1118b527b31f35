/*
 * Provides one shared LandiReader, created lazily. It plugs a LandiCustomer into
 * LandiAbstractReader through the createReaderImpl and getReaderImpl hooks.
 */
package com.landicorp.android.mpos.newReader;

import android.content.Context;

import com.landicorp.android.mpos.customer.LandiCustomer;
import com.landicorp.mpos.readerBase.BasicReader;

public class LandiReader extends LandiAbstractReader{

    private static LandiReader mLandiReader;
    private LandiCustomer mLandiCustomer;

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the Context from
     * the first successful call is used, and later ones are ignored. If construction throws, null
     * is returned and the next call tries again.
     */
    public static synchronized LandiReader getInstance(Context context) {
        if (mLandiReader != null) {
            return mLandiReader;
        } else {
            try {
                mLandiReader = new LandiReader(context);
            } catch (Exception e) {
                mLandiReader = null;
            }
            return mLandiReader;
        }
    }

    private LandiReader(Context context) {
        super(context);
    }

    @Override
    protected void createReaderImpl(Context mContext) {
        mLandiCustomer = new LandiCustomer(mContext);
    }

    @Override
    protected BasicReader getReaderImpl() {
        // Returns null until createReaderImpl has set mLandiCustomer.
        return mLandiCustomer;
    }
}
