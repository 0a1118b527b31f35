/*
 * Finds per-phone Bluetooth settings for the running model. load first returns any list stored by
 * ConfigStore under mobileConfigs. Otherwise it parses every XML file in the btConfig asset
 * folder, keeps the entries whose model matches Build.MODEL, and stores them when at least one
 * matches and the store directory exists. parseConfigFile reads the mobile elements under each
 * root and fills a DeviceConfig from their deviceType, factory and connType children. Each file
 * catches its own parse errors, so one bad file does not stop the others.
 */
package app.bluetooth.connect;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import config.store.ConfigStore;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigLoader {
	public static String configDir = "btConfig";

	/** 获取指定Node节点下的文本值,没有文本内容则返回null */
	public static String getNodeText(Node node) {
		// Returns the first text child with every space removed, so " A B " becomes "AB"; tabs and
		// newlines are kept, and a node with no text child gives null.
		String nodeText = null;
		NodeList nodeList = node.getChildNodes();
		if (nodeList != null) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node n = nodeList.item(i);
				if ("#text".equals(n.getNodeName())) {
					nodeText = n.getNodeValue();
					nodeText = nodeText.replace(" ", "");
					return nodeText;
				}
			}
		}
		return nodeText;
	}

	/** 加载所有目标目录下的配置文件信息 */
	public static List<DeviceConfig> loadBtConfigs(Context context) {
		Log.d("XmlUtil", "开始解析btConfig");
		ArrayList<DeviceConfig> configs = new ArrayList<DeviceConfig>();
		try {
			// Lists the asset folder's entries by name; an IOException here gives back an empty
			// list.
			String[] configFiles = context.getAssets().list(configDir);
			if (configFiles != null && configFiles.length > 0) {
				for (int i = 0; i < configFiles.length; i++) {
					Log.d("XmlUtil", "加载文件:" + configFiles[i]);
					// Every file adds to the same list, so entries from all files end up together.
					parseConfigFile(context, configs, configDir	+ "/" + configFiles[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return configs;
	}

	public static void parseConfigFile(Context context, ArrayList<DeviceConfig> configs, String filePath) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream in = AssetLoader.openAsset(context.getAssets(), filePath);
			Document doc = builder.parse(in);
			Element root = doc.getDocumentElement();
			NodeList deviceNodeList = root.getChildNodes();
			for (int i = 0; i < deviceNodeList.getLength(); i++) {
				Node eachNode = deviceNodeList.item(i);
				String nodeName = eachNode.getNodeName();
				if (nodeName == null)	continue;
				// Only direct children of the root named mobile are read; text and other nodes are
				// skipped.
				if (!nodeName.equals("mobile")) continue;
				NodeList dNodeList = eachNode.getChildNodes(); // 获取mobile下的全部节点如deviceType等
				NamedNodeMap nodeMap = eachNode.getAttributes();
				Node modelAttr = nodeMap.getNamedItem("model"); // model属性节点
				// The model attribute is compared with Build.MODEL ignoring case, so entries for
				// other phones are dropped while parsing, and a mobile element without a model
				// attribute is skipped.
				if (modelAttr != null	&& modelAttr.getNodeValue().equalsIgnoreCase(android.os.Build.MODEL)) {
					DeviceConfig config = new DeviceConfig();
					config.setModel(modelAttr.getNodeValue());
					for (int j = 0; j < dNodeList.getLength(); j++) {
						Node node = dNodeList.item(j);
						String nodeN = node.getNodeName();
						// Whitespace text between elements is skipped and unknown child names are
						// ignored; a repeated child overwrites the earlier value.
						if (nodeN.equals("#text")) continue;
						else if (nodeN.equals("deviceType")) {
							config.setDeviceType(getNodeText(node));
						} else if (nodeN.equals("factory")) {
							config.setFactory(getNodeText(node));
						} else if (nodeN.equals("connType")) {
							config.setConnType(getNodeText(node));
						}
					}
					// Added even if none of the children were present, leaving those fields null.
					configs.add(config);
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取本机配置
	 */
	public static List<DeviceConfig> load(Context context) {
		// A stored list, when present, is returned without reading the assets, so changes to the
		// asset files take effect only while nothing is stored.
		Object readConfig = ConfigStore.readConfig(context, "mobileConfigs");
		if (readConfig != null) { // 从本地获取
			@SuppressWarnings("unchecked")
			List<DeviceConfig> l = (List<DeviceConfig>) readConfig;
			Log.d("XmlUtil", "已从本地库读取参数配置列表");
			return l;
		}
		Log.d("XmlUtil", "从sdk配置文件加载配置参数列表");
		List<DeviceConfig> configs = ConfigLoader.loadBtConfigs(context);
		List<DeviceConfig> mobileConfigs = new ArrayList<DeviceConfig>();
		for (int i = 0; i < configs.size(); i++) {
			DeviceConfig mobile = configs.get(i);
			// Keeps only configs whose stored model equals Build.MODEL, ignoring case.
			if (android.os.Build.MODEL.equalsIgnoreCase(mobile.getModel())) {
				mobileConfigs.add(mobile);
			}
		}
		// An empty result is not stored, so the next call parses the assets again.
		if (mobileConfigs.size() > 0) { // 将本地获取到的配置写入存储
			if (ConfigStore.hasConfigDir(context)) {
				ConfigStore.writeConfig(context, mobileConfigs, "mobileConfigs");
			}
		}
		return mobileConfigs;
	}

}
