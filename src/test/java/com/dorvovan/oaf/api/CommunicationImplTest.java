package com.dorvovan.oaf.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.dorvovan.oaf.api.cardReader.CardReader;
import com.dorvovan.oaf.api.pinpad.PinPad;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunicationImplTest {

    /** The handlers that the SDK hands out listen on the bus until the SDK is closed, then no longer. */
    @Test
    public void closingTheSdkLetsItsHandlersGo() {
        CommunicationImpl sdk = new CommunicationImpl();
        CardReader reader = sdk.getCardReader();
        PinPad pinPad = sdk.getPinPad();
        assertSame(pinPad, sdk.getPinPad());
        sdk.close();
        assertFalse(EventBus.getDefault().isRegistered(reader));
        assertFalse(EventBus.getDefault().isRegistered(pinPad));
    }
}
