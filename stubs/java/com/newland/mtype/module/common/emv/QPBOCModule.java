/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.emv.QPBOCModule): contactless (qPBOC) read; answers "startQPBOC" with the EmvTransInfo.
 */
package com.newland.mtype.module.common.emv;

import com.newland.me.DeviceManager;
import com.newland.mtype.Module;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class QPBOCModule implements Module {

    public EmvTransInfo startQPBOC(int transType, int accountType, BigDecimal amount, long timeout, TimeUnit unit,
                                   boolean forceOnline) {
        return (EmvTransInfo) DeviceManager.ask("startQPBOC", amount)[0];
    }
}
