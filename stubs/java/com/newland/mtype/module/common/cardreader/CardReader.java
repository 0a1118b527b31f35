/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.cardreader.CardReader): waits for a card; the reader's answer to "openCardReader" is the OpenCardReaderEvent.
 */
package com.newland.mtype.module.common.cardreader;

import com.newland.me.DeviceManager;
import com.newland.mtype.Module;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public class CardReader implements Module {

    public OpenCardReaderEvent openCardReader(OpenCardType[] types, long timeout, TimeUnit unit, String tip, CardRule rule) {
        return (OpenCardReaderEvent) DeviceManager.ask("openCardReader", types, tip)[0];
    }

    public void openCardReader(OpenCardType[] types, long timeout, TimeUnit unit, String tip, CardRule rule,
                               DeviceEventListener<OpenCardReaderEvent> listener) {
        listener.onEvent(openCardReader(types, timeout, unit, tip, rule), listener.getUIHandler());
    }

    public void cancelCardRead() {
        DeviceManager.ask("cancelCardRead");
    }
}
