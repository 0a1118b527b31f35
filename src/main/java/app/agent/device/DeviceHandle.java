package app.agent.device;

import app.agent.AudioAgent;
import app.bellezo.api.BellezoApi;
import com.cylalix.audio.manage.model.MobileConfig;

/**
 * Opens audio agents for phone configs and reads the reader's device info (its PN, tag 03 of the
 * QUERY_DEVICEPN reply) through the standard modem or an agent.
 */
public class DeviceHandle {
	public static final byte[] QUERY_INFO = {(byte) 0xFE, 0x01, 0x01, 0x03, 0x00};
	public static final byte[] PROBE = {(byte) 0xf0, (byte) 0xbf, 0x00, 0x00, 0x00};
	/**
	 * The agent in use; setCurrent releases the previous one.
	 */
	public static AudioAgent current = null;

	public static void setCurrent(AudioAgent agent) {
		// Setting the agent that is already current does not release it.
		if (current != null && current != agent) {
			current.releaseAudio();
		}
		current = agent;
	}

	/**
	 * Unlike setCurrent, this replaces the current agent without releasing the previous one.
	 */
	public static void remember(AudioAgent agent) {
		current = agent;
	}

	/**
	 * Goes through the built-in modem set up by SdkInit.prepare, not through an agent.
	 */
	public static String readInfo() {
		byte[] resp = new byte[300];
		return parseInfo(resp, BellezoApi.transCommand(QUERY_INFO, QUERY_INFO.length, resp));
	}

	public static String queryInfo(AudioAgent agent) {
		byte[] resp = new byte[300];
		return parseInfo(resp, agent.transCommand(QUERY_INFO, QUERY_INFO.length, resp, 3000));
	}

	/**
	 * The reply is 03 len value 90 00; anything else gives "".
	 */
	public static String parseInfo(byte[] resp, int len) {
		if (len < 4 || resp[0] != 0x03 || resp[len - 2] != (byte) 0x90 || resp[len - 1] != 0) {
			return "";
		}
		// The length byte is read unsigned and capped by the reply. For example, 03 05 and five
		// value bytes then 90 00 is 9 bytes, giving min(5, 9 - 4) = 5.
		int valueLen = Math.min(resp[1] & 0xff, len - 4);
		return new String(resp, 2, valueLen);
	}

	/**
	 * Runs these steps in this order on a new agent. The agent is not made current here.
	 */
	public static AudioAgent openAgent(MobileConfig config, int timeout) {
		AudioAgent agent = new AudioAgent(config);
		agent.startSdk();
		agent.doConfig();
		agent.setTimeOut(timeout);
		agent.initAudio();
		return agent;
	}

	public static boolean connect(AudioAgent agent) {
		byte[] resp = new byte[300];
		// Connected when the probe reply has at least two bytes within 1000 ms. Negative codes and
		// shorter replies mean not connected.
		return agent.transCommand(PROBE, PROBE.length, resp, 1000) >= 2;
	}
}
