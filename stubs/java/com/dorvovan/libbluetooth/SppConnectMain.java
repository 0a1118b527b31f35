/*
 * Stand-in for the Bluetooth SPP link of the XGD (dorvovan) mPOS SDK jar: it answers the
 * Connect/DisConnect events with BTConnected/Disconnected, asking the device given to
 * DatahubInit whether it accepts the link.
 */
package com.dorvovan.libbluetooth;

import android.content.Context;

import de.greenrobot.event.EventBus;

import oaf.datahub.DatahubInit;

import org.scf4a.ConnSession;
import org.scf4a.Event;

public class SppConnectMain {

    private static final SppConnectMain instance = new SppConnectMain();

    public static SppConnectMain getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unRegister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(Event.Connect connect) {
        if (connect.getType() != Event.ConnectType.SPP) {
            return;
        }
        DatahubInit.Device device = DatahubInit.getDevice();
        if (device != null && device.connect(connect.getMac())) {
            ConnSession.getInstance().setConnected(true);
            EventBus.getDefault().post(new Event.BTConnected());
        } else {
            ConnSession.getInstance().setConnected(false);
            EventBus.getDefault().post(new Event.Disconnected());
        }
    }

    public void onEvent(Event.DisConnect disConnect) {
        if (disConnect.getType() == Event.ConnectType.SPP && ConnSession.getInstance().isConnected()) {
            ConnSession.getInstance().setConnected(false);
            EventBus.getDefault().post(new Event.Disconnected());
        }
    }
}
