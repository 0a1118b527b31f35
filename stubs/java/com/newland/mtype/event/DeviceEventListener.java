/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.event.DeviceEventListener): receives reader events
 */
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T extends DeviceEvent> {
    void onEvent(T event, Handler handler);

    Handler getUIHandler();
}
