/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.emv.EmvTransController): one EMV transaction. The reader's answer to "startEmv" is the step it stops at ("online", "finished" or "fallback") and its EmvTransInfo; to "secondIssuance", whether the card accepts and the EmvTransInfo.
 */
package com.newland.mtype.module.common.emv;

import com.newland.me.DeviceManager;

import java.math.BigDecimal;

public class EmvTransController {

    private final EmvControllerListener listener;

    EmvTransController(EmvControllerListener listener) {
        this.listener = listener;
    }

    public void startEmv(BigDecimal amount, BigDecimal cashback, boolean forceOnline) {
        try {
            Object[] a = DeviceManager.ask("startEmv", amount);
            EmvTransInfo info = (EmvTransInfo) a[1];
            if ("online".equals(a[0])) {
                listener.onRequestOnline(this, info);
            } else if ("fallback".equals(a[0])) {
                listener.onFallback(info);
            } else {
                listener.onEmvFinished(false, info);
            }
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    public void doTransferConfirm(boolean confirm) {
    }

    public void secondIssuance(byte[] hostData) {
        try {
            Object[] a = DeviceManager.ask("secondIssuance", (Object) hostData);
            listener.onEmvFinished(Boolean.TRUE.equals(a[0]), (EmvTransInfo) a[1]);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    public void cancelEmv() {
        DeviceManager.ask("cancelEmv");
    }
}
