package app.agent.config;

/**
 * One audio SDK listed in assets/audioConfig/sdk.xml: its class names and the device info it
 * drives.
 */
public class ConfigEntry {
	public String serviceClass;
	public String configClass;
	public String mobileConfigClass;
	public String deviceInfo;
	/**
	 * True only when the sdk element's default attribute is exactly "true".
	 */
	public boolean defaultSdk;
}
