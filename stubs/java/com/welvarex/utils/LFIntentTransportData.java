// Stand-in for the WelvaRex SDK's LFIntentTransportData (vendor, not served by any registry): an
// in-memory store that carries scan results and images between the scan screens and their callers.
package com.welvarex.utils;

import java.util.HashMap;
import java.util.Map;

public class LFIntentTransportData {
    private static final LFIntentTransportData INSTANCE = new LFIntentTransportData();
    private final Map<String, Object> mData = new HashMap<>();

    public static LFIntentTransportData getInstance() {
        return INSTANCE;
    }

    public synchronized void putData(String key, Object value) {
        mData.put(key, value);
    }

    public synchronized Object getData(String key) {
        return mData.get(key);
    }

    public synchronized void removeData(String key) {
        mData.remove(key);
    }
}
