/*
 * Exposes a USB device through the Channel interface. open and initUsb store the context and
 * filter arrays, choose a status listener, and build the shared static UsbUtil. UsbUtil's threads
 * and broadcast receiver post events to the inner ListenerHandler, which drives the lifecycle: an
 * attached device triggers a permission request, a granted permission opens the device through
 * connect and sets the connected flag, and a detach clears the flags and calls release. Each event
 * is also forwarded to statusListener. usbUtil stays null until some controller has run open, so
 * exchange, isOpen and release depend on that call.
 */
package device.usb;

import app.command.Channel;
import app.device.transfer.UsbTransfer;
import app.ccid.HexUtil;
import usb.core.UsbDefaultListener;
import usb.core.UsbEventHandler;
import usb.core.UsbEventListener;
import usb.core.UsbUtil;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UsbController implements Channel{
	/**
	 * Static and shared by every controller; the handler callbacks and Channel methods all read
	 * whichever instance was built last.
	 */
	public static UsbUtil usbUtil = null;
	public Context context = null;
	public int[] deviceFilter = null;
	public int[] interfaceFilter = null;
	/**
	 * Built in initUsb as "data/data/" plus the package name; exchange passes it to writeDataFile
	 * as the output path.
	 */
	public String datadir = null; 
	public UsbEventListener statusListener;
    /**
     * args is positional: index 1 is the device filter, index 2 the interface filter, and optional
     * index 3 a UsbEventListener; index 0 is not read. Any exception, such as a bad cast or too
     * few elements, is printed and the method returns false.
     */
    public Boolean initUsb(Context context, Object... args) {
        Boolean flag = false;
        try {
        	Log.d("usblistener", "start listen usb : initUSB");
        	this.context = context;
        	datadir = "data/data/" + this.context.getPackageName();
			deviceFilter = ( int[] )args[1];//get device filter
			interfaceFilter = ( int[] )args[2];//get interface filter
			// Only a length of exactly 4 uses the supplied listener; 3 or 5 elements both fall
			// back to UsbDefaultListener.
			if(args != null && args.length==4){
				statusListener = (UsbEventListener)args[3]; 
			}else{
				statusListener = new UsbDefaultListener();
			}
			flag = listenUsbDevice(context);
        } catch (Exception e) {
        	e.printStackTrace();
        }        
        return flag;
    }
    public boolean listenUsbDevice(Context context){
    	boolean flag = false;
    	try {
    		Log.d("usblistener", "start listen usb : listenUSBDevice");
    		// usbUtil is static, so a new controller replaces the instance that every controller
    		// and handler callback uses; the replaced instance's receiver is unregistered so USB
    		// broadcasts do not also reach the old controller's listener.
    		UsbUtil replaced = usbUtil;
    		// ListenerHandler's implicit Handler constructor binds to the calling thread's Looper,
    		// so this must run on a Looper thread, and scanner and poller events are delivered
    		// there.
    		usbUtil = new UsbUtil(this.context, new ListenerHandler(), deviceFilter, interfaceFilter);
    		flag = true;
    		if (replaced != null) {
    			// The new receiver is already registered at this point, so broadcasts keep
    			// arriving while the old receiver is removed.
    			replaced.context.unregisterReceiver(replaced.receiver);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return flag;
    }
    
	/**
	 * Receives the numbered messages decoded by UsbEventHandler.dispatchMessage and turns them
	 * into connection steps on UsbUtil's shared state.
	 */
	public class ListenerHandler extends UsbEventHandler {
		@Override
		public void onDataReceived() {
		    statusListener.onDataReceived();
		}
		@Override
		public void onDeviceAttached(UsbDevice dev) {
			// requestPermission records dev as UsbUtil.currentDevice, which the permission
			// broadcast check, connect and every transfer then use.
			usbUtil.requestPermission(dev);
		}
		@Override
		public void onDeviceReady() {
		    statusListener.onDeviceReady();
		}
		@Override
		public void onDeviceDetached() {
		    statusListener.onDeviceDetached();
			// Clearing deviceFound makes DeviceScanner enumerate again on its next three-second
			// pass, and clearing connected stops PermissionPoller from polling.
			usbUtil.deviceFound = false;
			usbUtil.connected = false;
			Toast.makeText(UsbController.this.context, "USB设备连接断开",Toast.LENGTH_LONG).show();
			release();
		}
		@Override
		public void onPermissionDenied() {
		    statusListener.onPermissionDenied();
			// With deviceFound cleared, the scanner reports the still-attached device again on a
			// later pass, so permission is requested again.
			usbUtil.deviceFound = false;
			usbUtil.connected = false;
			Toast.makeText(UsbController.this.context, "没有USB权限，连接失败",Toast.LENGTH_LONG).show();
		}
		@Override
		public void onPermissionGranted() {
			// connected is set only when connect reports success.
			if(connect(usbUtil.currentDevice)){
		        statusListener.onPermissionGranted();
				// Once connected is true, PermissionPoller starts polling the device on its next
				// 1.5-second cycle.
				usbUtil.connected = true;
				Toast.makeText(UsbController.this.context, "USB连接成功",Toast.LENGTH_LONG).show();
			};
		}
	}
    public static UsbEventListener getStatusListener(UsbController instance) {
        return instance.statusListener;
    }
    public static Context getContext(UsbController instance) {
        return instance.context;
    }
    
    @Override
    public boolean connect(Object arg) {
        return usbUtil.openDevice( (UsbDevice)arg );
    }
    @Override
    public boolean isOpen(){
    	UsbTransfer.lastTime = 0;
    	long ctime = SystemClock.elapsedRealtime();
	        // Spins on elapsedRealtime, so the calling thread is blocked for about 1000 ms without
	        // sleeping.
	        while(SystemClock.elapsedRealtime()-ctime<=1000){
	        }
	    byte[] readBuf = new byte[300];
	    int len = usbUtil.exchangeData(null, 0, readBuf, 3000,true);
	    Log.d("USBManage","cancel return"+HexUtil.toHex(readBuf, len));
	    // A reply of exactly 10 bytes whose first byte is 0x81 gives true; a 10-byte reply
	    // starting 0x80, or a reply of any other length, gives false.
	    if(len == 10 && HexUtil.toHex(readBuf, 1).equals("81")){
	    	return true;
	    }else{
	    	return false;
	    }
    }
    @Override
    public boolean release() {
    	boolean flag = false;
    	if(usbUtil.closeConnection()){
    	    statusListener.onConnectionClosed();
    		flag = true;
    	}
    	return flag;
    }
    @Override
    public Object open(Object context, Object[] args) {
        return initUsb((Context)context, args);
    }
    
    @Override
	public int exchange(byte[] inData, int len, byte[] outData, long timeOut) {
    	if(deviceFilter !=null && deviceFilter[0] != 42533)
    	{
    		writeDataFile(datadir, inData);
    	}
		return usbUtil.exchangeData(inData, len, outData, timeOut,false);
	}
	/**
	 * Replaces the file at the path with msg written ten times, so a 5-byte message gives a
	 * 50-byte file. Errors are logged and not thrown.
	 */
	public final void writeDataFile(String data,byte[] msg){
    	File f = new File(data);
    	if (f.exists()) {
		    f.delete();
		}
    	// If the delete failed, the file still exists and nothing is written.
    	if(!f.exists())
    	{
    		FileOutputStream out = null;
    		try {
    			f.createNewFile();
    			out = new FileOutputStream(f);
    			for(int i=0;i<10;i++)
    			{
    				out.write(msg);
    			}
    			
    		} catch (Exception e) {
    			Log.e("USBManage","create file error!"+e.getMessage());
    		} finally{
    			if (out!=null) {
    				try {
    					out.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}
    		}
    	}
    }
}
