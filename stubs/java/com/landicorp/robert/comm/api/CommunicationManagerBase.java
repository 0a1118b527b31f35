/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.robert.comm.api.CommunicationManagerBase): the link kinds.
 */
package com.landicorp.robert.comm.api;

public class CommunicationManagerBase {

    public enum DeviceCommunicationChannel {AUDIOJACK, BLUETOOTH}

    /** Told about readers found by a search. */
    public interface DeviceSearchListener {
    }
}
