/*
 * Holds one phone's Bluetooth settings as read from XML. Being Serializable lets ConfigLoader
 * store the matched list through ConfigStore and read it back; fields stay null when the XML omits
 * the element.
 */
package app.bluetooth.connect;

import java.io.Serializable;

/**
 * 蓝牙设备配置
 */
public class DeviceConfig implements Serializable {
	public String connType;//连接方式
	public String deviceType;//设备类型
	public String factory;//厂商代码
	public String model;//设备型号

	// 连接方式，十六进制文本
	public String getModeValue() {
		return connType;
	}

	public void setConnType(String connType) {
		this.connType = connType;
	}

	// 设备类型即PN号，"*"为通用配置
	public String getPnNumber() {
		// Returns deviceType as read from the XML, unchanged.
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getModel() {
		return model;
	}

	public void setFactory(String factory) {
		this.factory = factory;
	}

	public void setModel(String model) {
		this.model = model;
	}
	
	@Override
	public String toString() {
		// Prints all four fields, with null written as "null".
		StringBuffer buffer = new StringBuffer();
		buffer.append("BtConfigBean [");
		buffer.append("connType=").append(connType).append(", ");
		buffer.append("deviceType=").append(deviceType).append(", ");
		buffer.append("factory=").append(factory).append(", ");
		buffer.append("model=").append(model).append("]");
		return buffer.toString();
	}
	
}
