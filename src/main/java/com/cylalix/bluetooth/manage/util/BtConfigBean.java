/*
 * Serializable description of a Bluetooth device configuration, made of device type, factory,
 * model and a connection type. deviceType, factory and model are public fields as well as having
 * setters, while connType is reachable only through its accessors.
 */
package com.cylalix.bluetooth.manage.util;

import java.io.Serializable;

public class BtConfigBean implements Serializable {

	public String deviceType;
	public String factory;
	public String model;
	private String connType;

	public String getConnType() {
		return connType;
	}

	public void setConnType(String connType) {
		this.connType = connType;
	}

	public String getDeviceType() {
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
		// connType is listed first, ahead of the public fields.
		return "BtConfigBean [connType=" + connType + ", deviceType="
				+ deviceType + ", factory=" + factory + ", model=" + model
				+ "]";
	}

}
