package app.agent.device;

import android.content.Context;

import app.bellezo.api.BellezoApi;

/**
 * Starts the built-in audio modem (3675 baud, 44100 Hz) that the standard device queries use.
 */
public class SdkInit {
	public static void prepare(Context context) {
		// Uses type 0 and 44100 Hz, the same settings that DriverAudioChannel.open uses.
		BellezoApi.initSDK(0, 44100);
		BellezoApi.initAudio();
	}
}
