package app.sdk.audio.agent;

import android.content.Context;

import app.bellezo.api.BellezoApi;
import app.command.Channel;

/**
 * Audio-jack channel of the "ICBC_DRIVER" variant: talks to the reader through the built-in FSK
 * modem (BellezoApi) directly, at 3675 baud (type 0) and 44100 Hz, without the per-phone SDK
 * configs that AudioManager2 loads.
 */
public class DriverAudioChannel implements Channel<Boolean, Context, Object> {

    @Override
    public int exchange(byte[] requestData, int requestLen, byte[] responseData, long timeoutMillis) {
        // Type 0 is the baud setting that open initialised.
        return BellezoApi.transCommandWithBaudrate(requestData, requestLen, responseData, 0, timeoutMillis);
    }

    @Override
    public Boolean open(Context ctx, Object... opts) {
        BellezoApi.initSDK(0, 44100);
        BellezoApi.initAudio();
        // Reports only the modem's readiness. The reader itself is probed in isOpen.
        return BellezoApi.isReady();
    }

    /**
     * Probes the reader with the status command that AudioManager2 uses.
     */
    @Override
    public boolean isOpen() {
        byte[] data = new byte[300];
        // The same bytes as DeviceHandle.PROBE.
        byte[] cmd = {(byte) 0xf0, (byte) 0xbf, 0x00, 0x00, 0x00};
        // At least two reply bytes within 1000 ms count as open.
        return BellezoApi.isReady() && exchange(cmd, cmd.length, data, 1000) >= 2;
    }

    @Override
    public boolean connect(Object opt) {
        return isOpen();
    }

    @Override
    public boolean release() {
        BellezoApi.uninitAudio();
        // Always reports success.
        return true;
    }
}
