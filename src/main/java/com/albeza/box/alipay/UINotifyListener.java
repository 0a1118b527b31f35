/*
 * Callback receiving an event code and an optional payload object.
 */
package com.albeza.box.alipay;

public interface UINotifyListener 
{
	public void onUINotify(int what, Object obj);
}
