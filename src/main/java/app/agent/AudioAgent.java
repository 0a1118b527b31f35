/*
 * Wraps a device SDK that is reached only through reflection. The constructor resolves three
 * classes from names held in a MobileConfig, creates an instance of the config class and binds the
 * MobileConfig values into it. Every setter passes one argument to a method looked up on
 * serviceClass through Reflector.invoke, while doConfig hands the bound instance to sdkClass.
 * transCommand and doConfig both set the service timeout back to 3000 afterwards, so a per-call
 * timeout does not carry into later calls. AudioManager2 calls startSdk and then initAudio on a
 * new agent before sending commands.
 */
package app.agent;

import com.cylalix.audio.manage.model.MobileConfig;
import app.agent.device.ConfigBinder;
import app.agent.device.Reflector;

import android.content.Context;
import android.util.Log;

/**
 * Drives the device SDK through reflection using class names taken from a MobileConfig.
 */
public class AudioAgent{
	public Class<?> sdkClass =null, serviceClass=null, configClass = null;
	public Object instance =null;
	/**
	 * Lookup or instantiation failures are only printed. Fields resolved before the failure keep
	 * their classes and the rest stay null, so the agent is still built and later reflective calls
	 * get those nulls.
	 */
	public AudioAgent(MobileConfig config){
		try {
			sdkClass =Class.forName(config.getConfigClass());
			serviceClass = Class.forName(config.getTargetClass());
			configClass = Class.forName(config.getMobileConfigClass());
			// The instance is created from the same class name as configClass, so it matches the
			// parameter type doConfig passes to sdkClass.
			instance =Class.forName(config.getMobileConfigClass()).newInstance();
			ConfigBinder.bind(instance, config);
			Thread.sleep(100);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The method is synchronized so that two commands on one agent cannot interleave their timeout
	 * changes. The caller's long timeout is narrowed to int for this exchange only. The service's
	 * int result is returned, or -3 if any step throws, including an unboxing failure on a null
	 * result.
	 */
	public synchronized int transCommand(byte[] cmdBuffer, int cmdLen,
			byte[] respBuffer, long timeout) {
		Log.d("AudioAgent", "call transCommand");
		int ret = -1;
		try {
			setTimeOut((int)timeout);
			ret = (Integer) Reflector.invoke("transCommand", serviceClass, new Object[]{cmdBuffer, cmdLen, respBuffer}, byte[].class,int.class, byte[].class);
		} catch (Exception e) {
			e.printStackTrace();
			ret = -3;
		} finally{
			// This runs on both success and failure, so the service always returns to its 3000
			// timeout.
			setTimeOut(3000);
		}
		return ret;
	}

	public void setBaudrate(int baudrate) {
		Reflector.invoke("changeBaudrate", serviceClass,new Object[]{baudrate},int.class);
	}

	public void setMaxAmpDecodeTime(long timeout) {
		try {
			Reflector.invoke("setMaxAmpDecodeTime",serviceClass,new Object[]{timeout},long.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAutoCheck(boolean auto) {
		Reflector.invoke("setAutoCheck", serviceClass,new Object[]{auto},boolean.class);
	}

	public boolean doConfig() {
		boolean result = false;
		try {
			Object ret = Reflector.invoke("doConfig", sdkClass, new Object[]{instance}, configClass);
			// The result goes through String so that any return whose text parses to the integer 1
			// counts as success. A non-numeric value throws, is caught, and leaves result false.
			if(ret!=null && Integer.valueOf(String.valueOf(ret))==1){
				Log.d("AudioAgent", "参数配置成功");
				Log.d("AudioAgent", "参数:"+instance.toString());
				result = true;
			}else{
				Log.d("AudioAgent", "参数配置失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			setTimeOut(3000);
		}
		return result;
	}

	/**
	 * The context is not used. The method only uninitialises audio and always reports true, which
	 * is the result release relies on.
	 */
	public boolean initSdk(Context context){
		boolean status =false;
		Log.d("AudioAgent", "call initBellezoSDK");
		releaseAudio();
		status =true;
		return status;
	}
	public void initAudio(){
		//初始化audio设备
		Reflector.invoke("initAudio", serviceClass,new Object[]{});
	}
	
	//set方法
	public void setSampleRate(int rate){
		Reflector.invoke("changeSampleRate",serviceClass,new Object[]{rate},int.class);
	}
	
	public void setCmdPrefix(boolean hasPrefix){
		Reflector.invoke("setCmdPrefix", serviceClass,new Object[]{hasPrefix},boolean.class);
	}
	
	public void startSdk(){
		Log.d("AudioAgent", "call initBellezoSDK");
		//初始化native参数
		Reflector.invoke("initBellezoSDK", serviceClass, new Object[]{});
	}
	
	
	public void setEndLength(int length){
		Reflector.invoke("setEndLength",serviceClass,new Object[]{length},int.class);
	}
	public void setEnableAmpDecode(boolean enable){
		try {
			Reflector.invoke("setEnableAmpDecode", serviceClass,new Object[]{enable},boolean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * These are the values release reapplies before dropping the agent: pre and end lengths of 100
	 * and a minimum amplitude of 3000.
	 */
	public void applyDefaults(){
		setPreLength(100);
		setEndLength(100);
		setMinAvailableAmplitude(3000);
	}
	
	public void setMinAvailableAmplitude(int value){
		Reflector.invoke("setMinAvailableAmplitude",serviceClass,new Object[]{value},int.class);
	}
	public void releaseAudio(){
		Reflector.invoke("uninitAudio",serviceClass,new Object[]{});
	}
	public void setPlayDelay(int delay){
		Reflector.invoke("setPlayDelay",serviceClass,new Object[]{delay},int.class);
	}
	
	/**
	 * 设置开始播放采样点长度
	 * @param length
	 */
	public void setPreLength(int length){
		Reflector.invoke("setPreLength",serviceClass,new Object[]{length},int.class);
	}
	/**
	 * 设置超时时间
	 * @param timeout
	 */
	public void setTimeOut(int timeout){
		Reflector.invoke("setTimeOut",serviceClass,new Object[]{timeout},int.class);
	}
}
