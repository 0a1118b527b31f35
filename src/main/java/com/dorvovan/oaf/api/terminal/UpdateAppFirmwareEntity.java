package com.dorvovan.oaf.api.terminal;

/**
 * One firmware packet: its request state (1 first, 2 middle, 3 last) and its content.
 */
public class UpdateAppFirmwareEntity {
    /**
     * Not checked to be 1, 2 or 3; content is kept as given.
     */
    private int requestState;
    private byte[] content;

    public UpdateAppFirmwareEntity(int requestState, byte[] content) {
        this.requestState = requestState;
        this.content = content;
    }

    public int getRequestState() {
        return requestState;
    }

    public byte[] getContent() {
        return content;
    }
}
