package com.dorvovan.oaf.api.terminal;

/**
 * The device's answer to one firmware packet: the request state it answers and a code ("00" ok).
 */
public class ResultUpdateAppFirmwareEntity {
    /**
     * Repeats the request state of the packet it answers (1, 2 or 3), so a reply can be matched to
     * its packet.
     */
    private int respondState;
    /**
     * A text code: compare it with "00" as a string, not as a number.
     */
    private String respondCode;

    public ResultUpdateAppFirmwareEntity(int respondState, String respondCode) {
        this.respondState = respondState;
        this.respondCode = respondCode;
    }

    public int getRespondState() {
        return respondState;
    }

    public String getRespondCode() {
        return respondCode;
    }
}
