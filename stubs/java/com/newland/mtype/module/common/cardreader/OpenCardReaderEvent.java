/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.cardreader.OpenCardReaderEvent): a card found
 */
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;

/** Which card reader found a card. */
public class OpenCardReaderEvent extends DeviceEvent {
    private final ModuleType[] openedCardReaders;
    private final CardResultType cardResultType;

    public OpenCardReaderEvent(State state, ModuleType[] openedCardReaders, CardResultType cardResultType) {
        super(state);
        this.openedCardReaders = openedCardReaders;
        this.cardResultType = cardResultType;
    }

    public ModuleType[] getOpenedCardReaders() {
        return openedCardReaders;
    }

    public CardResultType getCardResultType() {
        return cardResultType;
    }
}
