/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.event.DeviceEvent): a reader event
 */
package com.newland.mtype.event;

/** An event from the reader: done, failed or cancelled by the user. */
public class DeviceEvent {
    public enum State {SUCCESS, FAILED, USER_CANCELED}

    private final State state;

    public DeviceEvent(State state) {
        this.state = state;
    }

    public boolean isSuccess() {
        return state == State.SUCCESS;
    }

    public boolean isFailed() {
        return state == State.FAILED;
    }

    public boolean isUserCanceled() {
        return state == State.USER_CANCELED;
    }
}
