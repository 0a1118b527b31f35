/*
 * Stand-in for the request event of the XGD (dorvovan) mPOS SDK jar: one command and its data,
 * posted on the EventBus for the link to send.
 */
package oaf.datahub.protocol;

public class RequestData {
    private final byte[] cmd;
    private final byte[] data;

    public RequestData(byte[] cmd, byte[] data) {
        this.cmd = cmd;
        this.data = data;
    }

    public byte[] getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }
}
