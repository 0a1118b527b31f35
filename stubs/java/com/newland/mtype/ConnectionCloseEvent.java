/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.ConnectionCloseEvent): the link closed
 */
package com.newland.mtype;

import com.newland.mtype.event.DeviceEvent;

public class ConnectionCloseEvent extends DeviceEvent {
    public ConnectionCloseEvent(State state) {
        super(state);
    }
}
