/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.robert.comm.api.DeviceInfo): the reader to open.
 */
package com.landicorp.robert.comm.api;

public class DeviceInfo {
    private String identifier;
    private String name;
    private CommunicationManagerBase.DeviceCommunicationChannel devChannel;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CommunicationManagerBase.DeviceCommunicationChannel getDevChannel() {
        return devChannel;
    }

    public void setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel devChannel) {
        this.devChannel = devChannel;
    }
}
