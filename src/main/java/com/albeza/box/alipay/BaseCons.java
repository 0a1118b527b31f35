/*
 * Holds a shared broadcast action name for Bluetooth device events.
 */
package com.albeza.box.alipay;

public class BaseCons {

    public static final String BROADCAST_DEVICE_BLUE = "com.cn.albeza.device.blue";

}
