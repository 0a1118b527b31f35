/*
 * Serializable record of one SDK entry, holding its name, version, path and package name plus a
 * default flag. Values are stored as given with no checks.
 */
package com.cylalix.audio.manage.model;

import java.io.Serializable;

public class SdkBean implements Serializable{
	private String name; 
	private String version;
	private String path;
	private String packageName;
	/**
	 * This flag starts false, so an SDK counts as non-default until setDefaultSdk(true) is called.
	 */
	private boolean defaultSdk = false;
	
	public String getVersion() {
		return version;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDefaultSdk(boolean defaultSdk) {
		this.defaultSdk = defaultSdk;
	}
	public String getPath() {
		return path;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public boolean isDefaultSdk() {
		return defaultSdk;
	}	
}
