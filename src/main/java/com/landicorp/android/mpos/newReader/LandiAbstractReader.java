package com.landicorp.android.mpos.newReader;

import android.content.Context;

import com.landicorp.mpos.readerBase.BasicReader;

/**
 * Base of the Landi readers: a subclass creates its reader in createReaderImpl, which runs once,
 * at construction.
 */
public abstract class LandiAbstractReader {

    protected Context mContext;

    protected LandiAbstractReader(Context context) {
        mContext = context;
        // createReaderImpl runs inside this constructor, before any subclass field initialisers,
        // so it must not rely on subclass fields.
        createReaderImpl(context);
    }

    protected abstract void createReaderImpl(Context mContext);

    protected abstract BasicReader getReaderImpl();
}
