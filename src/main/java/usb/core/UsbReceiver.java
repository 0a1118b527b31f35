/*
 * Converts USB broadcasts into numbered handler messages. Every extra in the intent is logged
 * first. A detach always becomes message 4. A permission result becomes 2 or 3 only when its extra
 * agrees with UsbManager's own permission check for UsbUtil.currentDevice.
 */
package usb.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class UsbReceiver extends BroadcastReceiver { 
    public Handler	handler;
    public UsbReceiver(Handler handler){
    	this.handler = handler;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
 
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        
        Object[] obj = bundle.keySet().toArray();
        for(int i=0; i<obj.length; i++){
            String key = obj[i].toString();
            Object value = bundle.get(key);
            Log.d("USBReceiver", "广播接收"+i+", "+value+"==="+key);
        }
        handleAction(action, intent);
    }

    /**
     * Returns false while the shared manager or current device is still unset.
     */
    private boolean hasDevicePermission() {
        return UsbUtil.usbManager != null && UsbUtil.currentDevice != null
                && UsbUtil.usbManager.hasPermission(UsbUtil.currentDevice);
    }

    private void handleAction(String action, Intent intent) {
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
        	this.handler.obtainMessage(4).sendToTarget();
        }
        
        // permissionAction must match the action of the PendingIntent built in
        // UsbUtil.requestPermission.
        if(UsbUtil.permissionAction.equals(action)){
        	boolean granted = hasDevicePermission();
        	// If the extra is true and permission is held, message 2 is sent; if it is false and
        	// permission is absent, message 3 is sent. When the two disagree, nothing is sent.
        	if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,false)){//允许权限申请
        		if(granted){
        			this.handler.obtainMessage(2).sendToTarget();
        		}
        	}else{
        		if(!granted){
        			this.handler.obtainMessage(3).sendToTarget();
        		}
        	}
        }
    }
    
}
