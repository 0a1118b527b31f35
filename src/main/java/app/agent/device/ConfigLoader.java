/*
 * Reads the SDK list from the app's assets into ConfigEntry records, turns each record into a
 * MobileConfig tagged with this phone's model, and then looks configs up by device info. The calls
 * go in order: loadEntries, then buildConfigs, then bindConfigs. bindConfigs depends on both lists
 * keeping the same order, since it pairs them by index. findConfig and findConfigByInfo then
 * search the finished list. A failure while loading is printed, and the caller gets whatever
 * entries were read before it, which may be none.
 */
package app.agent.device;

import android.content.Context;
import android.os.Build;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import app.agent.config.ConfigEntry;
import com.cylalix.audio.manage.model.MobileConfig;

/**
 * Loads the audio SDK list (assets/audioConfig/sdk.xml, one sdk element per SDK) and builds the
 * phone configs from it.
 */
public class ConfigLoader {
	public static String configFile = "audioConfig/sdk.xml";

	public static List<ConfigEntry> loadEntries(Context context) {
		List<ConfigEntry> entries = new ArrayList<ConfigEntry>();
		try {
			// configFile is a path inside the assets folder, and it is public and static, so
			// changing it before this call changes which file is read.
			InputStream in = context.getAssets().open(configFile);
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement().getElementsByTagName("sdk");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				ConfigEntry entry = new ConfigEntry();
				entry.serviceClass = e.getAttribute("service");
				entry.configClass = e.getAttribute("config");
				entry.mobileConfigClass = e.getAttribute("mobileConfig");
				entry.deviceInfo = e.getAttribute("deviceInfo");
				// Only the exact text "true" marks the default SDK; a missing attribute gives an
				// empty string and so false.
				entry.defaultSdk = "true".equals(e.getAttribute("default"));
				entries.add(entry);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entries;
	}

	public static List<MobileConfig> buildConfigs(Context context, List<ConfigEntry> entries) {
		List<MobileConfig> configs = new ArrayList<MobileConfig>();
		for (ConfigEntry entry : entries) {
			MobileConfig config = new MobileConfig();
			// Build.MODEL ties every config built here to the phone that is running the app.
			config.setModel(Build.MODEL);
			config.setTargetClass(entry.serviceClass);
			config.setConfigClass(entry.configClass);
			config.setMobileConfigClass(entry.mobileConfigClass);
			config.setDeviceInfo(entry.deviceInfo);
			configs.add(config);
		}
		return configs;
	}

	/**
	 * Marks the configs whose entry is the default SDK.
	 */
	public static void bindConfigs(Context context, List<ConfigEntry> entries, List<MobileConfig> configs) {
		// Pairs entries and configs by index and stops at the shorter list, so both lists must
		// come from buildConfigs in the same order.
		for (int i = 0; i < entries.size() && i < configs.size(); i++) {
			configs.get(i).setDefaultSdk(entries.get(i).defaultSdk);
		}
	}

	/**
	 * The enabled config for exactly this device info, or null.
	 */
	public static MobileConfig findConfig(List<MobileConfig> configs, String info) {
		for (MobileConfig config : configs) {
			// A null info matches nothing, disabled configs are skipped, and the first match in
			// list order wins.
			if (!config.isDisabled() && info != null && info.equals(config.getDeviceInfo())) {
				return config;
			}
		}
		return null;
	}

	/**
	 * Like findConfig, else the default SDK's config, which drives any device.
	 */
	public static MobileConfig findConfigByInfo(List<MobileConfig> configs, String info) {
		MobileConfig config = findConfig(configs, info);
		if (config != null) {
			return config;
		}
		// This fallback ignores device info: it takes the first enabled config marked as the
		// default, or gives null when there is none.
		for (MobileConfig c : configs) {
			if (!c.isDisabled() && c.isDefaultSdk()) {
				return c;
			}
		}
		return null;
	}
}
