/*
 * Carries one device's audio settings as a serializable bean, with most values kept as strings
 * exactly as supplied and only baudrate typed as int. Callers write through setters or the public
 * fields, and read through getters or the fields directly, since several fields have no getter.
 * getPreLength is the one accessor with logic: it raises a numeric value below 10 to "10" and
 * saves that back into the field. toString reports every field except deviceInfo and disabled.
 */
package com.cylalix.audio.manage.model;

import java.io.Serializable;

public class MobileConfig implements Serializable {

	/**
	 * These fields are public, so code can bypass the setters; factory, model and several tuning
	 * values can only be read this way.
	 */
	public String deviceType;
	public String factory;
	public String model;
	public String minAmplitude;
	public String pcmBuffer;
	public String sampleRate;
	public String responseDelayFir;
	public String timeout;
	public String playDelay;
	public String initTrackArgs;
	public String support3675Only;
	public String maxAmplitude;
	public String responseDelay;
	public String responsePreLength;
	public String preLength;
	public String endLength;
	/**
	 * This is the only numeric field, and it stays 0 until setBaudrate is called.
	 */
	public int baudrate;
	public String immediate;
	/**
	 * This flag is false until setDefaultSdk(true) is called.
	 */
	private boolean defaultSdk;

	// 手机配置对应的目标target
	private String targetClass;
	// 手机配置对应的配置类
	private String configClass;
	// 手机配置对应的配置类
	private String mobileConfigClass;
	// 设备信息(驱动识别出的设备编号)
	private String deviceInfo = "";
	// 停用的配置不参与连接
	private boolean disabled;

	public String getDeviceInfo() {
		// The field starts as an empty string, so callers get "" rather than null before
		// setDeviceInfo is called.
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setBaudrate(int baudrate) {
		this.baudrate = baudrate;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setDefaultSdk(boolean defaultSdk) {
		this.defaultSdk = defaultSdk;
	}

	public boolean isDefaultSdk() {
		return defaultSdk;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setFactory(String factory) {
		this.factory = factory;
	}

	public String getMinAmplitude() {
		return minAmplitude;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSampleRate() {
		return sampleRate;
	}

	public void setMinAmplitude(String minAmplitude) {
		this.minAmplitude = minAmplitude;
	}

	public String getPlayDelay() {
		return playDelay;
	}

	public void setPcmBuffer(String pcmBuffer) {
		this.pcmBuffer = pcmBuffer;
	}

	public String getMaxAmplitude() {
		return maxAmplitude;
	}

	public void setSampleRate(String sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * The value is clamped on read: "5" or "-3" become "10", while "12" stays "12". For null or
	 * "abc", Integer.valueOf throws, and the exception is swallowed.
	 */
	public String getPreLength() {
		try {
			if (Integer.valueOf(preLength) < 10)
				preLength = "10";
		} catch (Exception e) {
			// non-numeric or missing values are returned unchanged
		}
		// The clamp writes the field itself, so direct reads of preLength and toString only show
		// "10" after this getter has run once.
		return preLength;
	}

	public void setResponseDelayFir(String responseDelayFir) {
		this.responseDelayFir = responseDelayFir;
	}

	public String getTargetClass() {
		return targetClass;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getConfigClass() {
		return configClass;
	}

	public void setPlayDelay(String playDelay) {
		this.playDelay = playDelay;
	}

	public String getMobileConfigClass() {
		return mobileConfigClass;
	}

	public void setInitTrackArgs(String initTrackArgs) {
		this.initTrackArgs = initTrackArgs;
	}

	public int getBaudrate() {
		return baudrate;
	}

	public void setSupport3675Only(String support3675Only) {
		this.support3675Only = support3675Only;
	}

	public void setMaxAmplitude(String maxAmplitude) {
		this.maxAmplitude = maxAmplitude;
	}

	public void setResponseDelay(String responseDelay) {
		this.responseDelay = responseDelay;
	}

	public void setResponsePreLength(String responsePreLength) {
		this.responsePreLength = responsePreLength;
	}

	/**
	 * Any value is stored unchecked; the minimum of 10 is enforced only by getPreLength.
	 */
	public void setPreLength(String preLength) {
		this.preLength = preLength;
	}

	public void setEndLength(String endLength) {
		this.endLength = endLength;
	}

	public void setImmediate(String immediate) {
		this.immediate = immediate;
	}

	public void setTargetClass(String targetClass) {
		this.targetClass = targetClass;
	}

	public void setConfigClass(String configClass) {
		this.configClass = configClass;
	}

	public void setMobileConfigClass(String mobileConfigClass) {
		this.mobileConfigClass = mobileConfigClass;
	}

	@Override
	public String toString() {
		// The labels differ from the field names (PCMBuffer, _support_3675_only, defaultSDK).
		// preLength is read directly from the field, so an unclamped value can appear here.
		return "MobileConfig [deviceType=" + deviceType + ", factory="
				+ factory + ", model=" + model + ", MinAmplitude=" + minAmplitude
				+ ", PCMBuffer=" + pcmBuffer + ", SampleRate=" + sampleRate
				+ ", ResponseDelayFir=" + responseDelayFir + ", Timeout="
				+ timeout + ", PlayDelay=" + playDelay + ", InitTrackArgs="
				+ initTrackArgs + ", _support_3675_only=" + support3675Only
				+ ", MaxAmplitude=" + maxAmplitude + ", ResponseDelay="
				+ responseDelay + ", ResponsePreLength=" + responsePreLength
				+ ", PreLength=" + preLength + ", EndLength=" + endLength
				+ ", Baudrate=" + baudrate + ", immediate=" + immediate
				+ ", targetClass=" + targetClass + ", configClass="
				+ configClass + ", mobileConfigClass=" + mobileConfigClass
				+ ", defaultSDK=" + defaultSdk + "]";
	}

}
