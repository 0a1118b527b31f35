/*
 * Forwards the channel calls to one delegate, which open picks from a device kind string in
 * args[0]. Without a delegate, exchange returns defaultError (-15) and the other calls return
 * false.
 */
package device.router;

import app.agent.AudioManager2;
import app.sdk.audio.agent.DriverAudioChannel;
import app.ble.gatt.BleDevice;
import app.bluetooth.BluetoothManager;
import app.command.Channel;
import device.usb.UsbController;

import android.content.Context;
import android.os.Build;

public class DeviceRouter<T, V, D> implements Channel<Boolean, Context, Object>  
{
	public static int defaultError=-15;
	public Channel<Boolean, Context, Object> delegate=null;
	@Override
	public int exchange(byte[] sendData, int sendLength, byte[] recvDatabuf, long timeout) {
	
		if(delegate!=null){			
			return  delegate.exchange(sendData, sendLength, recvDatabuf, timeout);
		}
		return defaultError;
	}
	
	/**
	 * Releases any earlier delegate, then picks an audio, Bluetooth, BLE or USB channel by
	 * args[0]. Unknown or missing kinds return false and leave no delegate. The new delegate is
	 * kept even when its own open fails. Audio and BLE delegates are opened with an empty string,
	 * the others with the same args.
	 */
	@Override
	public Boolean open(Context context, Object... args) {
		// release the previously opened device before choosing a new one
		if(delegate!=null){
			// For BleDevice, release disconnects the GATT link.
			delegate.release();
			delegate=null;
		}
		if(args==null || args.length==0)
		{
			return false;
		}
		if("AudioDevice".equals(args[0]))
		{
			// One particular second argument selects DriverAudioChannel; any other value falls
			// back to AudioManager2.
			if(args.length>=2 &&args[1] !=null && args[1].equals("ICBC_DRIVER")){
				
				delegate=new DriverAudioChannel(); 
			}
			if(delegate==null)
			{
				delegate=new AudioManager2();
			}
			
			return delegate.open(context, "");
		}
		else if("BlueToothDevice".equals(args[0]))
		{
			delegate=new BluetoothManager();
			return delegate.open(context, args);
		}
		else if("BleDevice".equals(args[0]))
		{	
			int DEVICE_SDK = Build.VERSION.SDK_INT;  
			String VersionRelease = Build.VERSION.RELEASE;
			System.out.println("检测到Android SDK版本号:" + DEVICE_SDK +
					"\n系统版本:" + VersionRelease);
			// BLE needs API level 18 or higher.
			if(DEVICE_SDK<18){
				System.out.println("当前系统版本不支持BLE");
				return false;
			}
			delegate=new BleDevice();
			return delegate.open(context, "");
		}
		else if("USBDevice".equals(args[0]))
		{
			delegate=new UsbController();
			return delegate.open(context, args);
		}
		return false;
	}


	@Override
	public boolean isOpen() {
		if(delegate!=null){
			
			return delegate.isOpen();
		}
		return false;
	}

	@Override
	public boolean connect(Object entries) {
		if(delegate!=null)
		{
			return delegate.connect(entries);
		}
		return false;
	}
	@Override
	public boolean release() {
		if(delegate!=null)
		{
			return delegate.release();
		}
		return false;
	}
}
