/*
 * Implements Channel over one static AudioAgent shared by every instance. open stores the context
 * and loads the MobileConfig list, reading it from ConfigStore when stored or building it with
 * ConfigLoader and saving it when a config directory exists. connect depends on that earlier
 * state, because doConnect uses appContext and configList. connect releases any previous agent and
 * then either probes the device, when no number is given, or goes straight to tryConnect with the
 * given number. exchange forwards to the agent and returns -11 while no agent is set.
 */
package app.agent;

import app.agent.config.ConfigEntry;
import com.cylalix.audio.manage.model.MobileConfig;
import app.agent.device.ConfigLoader;
import config.store.ConfigStore;
import app.agent.device.DeviceHandle;
import app.agent.device.SdkInit;
import app.command.Channel;
import app.bellezo.api.BellezoApi;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Channel backed by a single static AudioAgent that connect sets and release clears.
 */
public class AudioManager2 implements Channel{
	public static String TAG ="AudioManager";
	public static String CONFIG_KEY="mobileConfigs";
	public static Context appContext =null;
	public static  AudioAgent agent =null;
	public static List<MobileConfig> configList =null;
	@Override
	public synchronized int exchange(byte[] buffer, int len,
			byte[] receiveBuffer, long timeout) {
		int ret =-11;
		if(agent !=null){
			ret = agent.transCommand(buffer, len, receiveBuffer, timeout);
		}else{
			Log.d(TAG, "音频未初始化");
		}
		return ret;
	}

	@Override
	public Object open(Object param, Object[] args) {
		return loadConfigs((Context)param,args);
	}

	/**
	 * The method always returns true, even when configList stays null, and args is ignored.
	 */
	public Boolean loadConfigs(Context appContext2, Object... args) {
		AudioManager2.appContext =appContext2;
		configList = loadConfigList(appContext2);
		if(configList!=null){
			Log.d(TAG, "总共有"+configList.size()+"个配置");
			for(int i=0;i<configList.size();i++){
				Log.d(TAG, "配置"+i+":"+String.valueOf(configList.get(i)));
			}
		}
		return true;
	}
	
	public final List<MobileConfig> loadConfigList(Context appContext2) {
		List<MobileConfig> configs =null;
		Object obj =ConfigStore.readConfig(appContext2, CONFIG_KEY);
		if(obj!=null){
			// The stored object is cast without checks; it is expected to be the list written
			// under the same key below.
			configs = (List<MobileConfig>) obj;
			Log.d(TAG, "已从本地库读取参数配置列表");
		}else{
			Log.d(TAG, "从sdk配置文件加载配置参数列表");
			List<ConfigEntry> entries =ConfigLoader.loadEntries(appContext2);
			configs = ConfigLoader.buildConfigs(appContext2,entries);
			// The same entries are used twice, first to build configs and then to bind values into
			// them.
			ConfigLoader.bindConfigs(appContext2,entries,configs);
			if(ConfigStore.hasConfigDir(appContext2)){
				ConfigStore.writeConfig(appContext2, configs, CONFIG_KEY);
			}
		}
		return configs;
	}
	
	
	//测试设备是否能够正常使用
	@Override
	public boolean isOpen() {
		// Probes the device: amplitude decoding is turned off, timeouts are zeroed, and the audio
		// stream is restarted with pauses. A fixed 5-byte command is then sent, and a result of 2
		// or more counts as an answer. transCommand resets the timeout to 3000 after each call.
		boolean ret =false;
		if(agent ==null){
			Log.d(TAG, "音频未初始化");
			return false;
		}
		try {
			agent.setEnableAmpDecode(false);
			agent.setMaxAmpDecodeTime(0);
			agent.setTimeOut(0);
			Thread.sleep(200);
			//参数设置完成后重新初始化音频流
			agent.releaseAudio();
			Thread.sleep(500);
			agent.initAudio();
			Thread.sleep(300);
			byte[] data =new byte[300];
			byte[] cmd ={(byte) 0xf0, (byte) 0xbf, 0x00, 0x00, 0x00};
			int loop =1;
			// With loop set to 1 this runs exactly once, at a 300 ms timeout.
			for(int i=loop;i>0;i--){
				if(agent.transCommand(cmd,5,data,300)>=2){
					ret =true;
					break;
				}
			}
			// One retry is made without the command prefix at 1000 ms. The finally block puts the
			// prefix back whatever the outcome.
			if(!ret){
				agent.setCmdPrefix(false);
				int ret2 = agent.transCommand(cmd,5,data,1000);
				if(ret2 >=2){
					ret =true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			//恢复默认命令头
			agent.setCmdPrefix(true);
		}
		return ret;
	}

	//打开链接
	@Override
	public synchronized boolean connect(Object param) {
		Log.d(TAG, "STEP connect");
		//加载sdk
		SdkInit.prepare(appContext);
		// Release runs before the DeviceHandle current is cleared, so the old agent still gets its
		// defaults reapplied.
		this.release();
		DeviceHandle.setCurrent(null);
		boolean ret =false;
		// Both null and an empty string select auto-detection.
		if(param ==null ||param.equals("")){
			ret =doConnect(null);
		}else{
			ret =doConnect(param.toString());
		}
		return ret;
	}

	public boolean doConnect(String defaultLocalNumber) {
		Log.d(TAG, "STEP doConnect");
		boolean ret =false;
		if(defaultLocalNumber ==null){
			try {
				Log.d(TAG, "STEP 标准库查询");
				BellezoApi.setMinAvailableAmplitude(3000);
				int type =3;
				boolean bool =BellezoApi.changeBaudrate(type);
				if(bool ){
					Log.e(TAG, "STEP 14700:");
					String localNumber =DeviceHandle.readInfo();
					//关闭native
					BellezoApi.uninitAudio();
					//匹配当前参数列表
					ret =tryConnect(localNumber,BellezoApi.status);
					if(ret){
						return true;
					}else if(localNumber!=null && !localNumber.equals("")){
						// When tryConnect fails, the device info is matched against the configs
						// and a fresh agent is started directly, without DeviceHandle.connect or
						// remember.
						MobileConfig config = ConfigLoader.findConfigByInfo(configList,localNumber);
						if(config!=null){
							AudioAgent tmp =new AudioAgent(config);
							tmp.startSdk();
							tmp.initAudio();
							agent =tmp;
							return true;
						}
					}
				}
				// The same read, match and fallback steps are repeated at baudrate 0.
				bool =BellezoApi.changeBaudrate(0);
				if(bool){
					Log.e(TAG, "STEP 3675:");
					String localNumber =DeviceHandle.readInfo();
					BellezoApi.uninitAudio();
					ret =tryConnect(localNumber,BellezoApi.status);
					if(ret){
						return true;
					}else if(localNumber!=null && !localNumber.equals("")){
						MobileConfig config = ConfigLoader.findConfigByInfo(configList,localNumber);
						if(config!=null){
							AudioAgent tmp =new AudioAgent(config);
							tmp.startSdk();
							tmp.initAudio();
							agent =tmp;
							return true;
						}
					}
				}
				Log.d(TAG, "STEP 其他库查询");
				BellezoApi.uninitAudio();
				Log.d(TAG, "采用其他驱动..");
				// This fallback needs at least two configs but uses only index 0, and only when
				// that config is not disabled.
				if(configList !=null && configList.size()>=2){
					MobileConfig config =configList.get(0);
					if(config!=null && !config.isDisabled()){
						AudioAgent agent =DeviceHandle.openAgent(config, 3000);
						//读取设备信息
						String ltNumber =DeviceHandle.queryInfo(agent);
						Log.d(TAG, "其他驱动查询设备信息:"+ltNumber);
						Log.d(TAG, "当前驱动的设备信息:"+config.getDeviceInfo());
						// If the queried info differs from this config's info and is either empty
						// or matches another config, control goes to tryConnect, which returns
						// false for empty info. Otherwise the opened agent is kept.
						if(!config.getDeviceInfo().equals(ltNumber) && (ltNumber==null||ltNumber.equals("") || ConfigLoader.findConfig(configList,ltNumber)!=null)){
							DeviceHandle.setCurrent(agent);
							agent.releaseAudio();
							ret =tryConnect(ltNumber,3000);
						}else{
							ret =true;
							// The local agent shadows the static field, so this.agent is what
							// stores it statically.
							this.agent =agent;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
		//加载sdk
		SdkInit.prepare(appContext);
		// When an explicit number is given, all baudrate probing is skipped.
		return tryConnect(defaultLocalNumber,3000);
	}
	
	/**
	 * Returns false for a null or empty number, a null configList, or no matching config. The
	 * timeout goes to openAgent. Only after DeviceHandle.connect succeeds is the agent stored
	 * statically and remembered.
	 */
	public boolean tryConnect(String localNumber,int timeout){
		Log.d(TAG, "STEP tryToConnect");
		boolean ret =false;
		if(localNumber!=null && !localNumber.equals("")){  
			AudioAgent agent =null;
			if(configList !=null){
				MobileConfig config =ConfigLoader.findConfig(configList, localNumber);
				if(config ==null){
					Log.d(TAG, "没有找到本机参数");
					return false;
				}
				agent =DeviceHandle.openAgent(config, timeout);
			}
			if(agent!=null){
				//OPEN DEVICE
				ret =DeviceHandle.connect(agent);
				Log.d(TAG, "连接结果:"+ret);
				if(ret){
					this.agent =agent;
					DeviceHandle.remember(agent);
				}
			}
		}
		return ret;
	}
	
	//释放当前设备
	@Override
	public synchronized boolean release() {
		// With no agent this is a no-op that returns true. Otherwise defaults and auto check are
		// restored, audio is released through initSdk, and the static agent is cleared so exchange
		// then returns -11.
		boolean ret =true;
		if(agent ==null)return true;
		agent.applyDefaults();
		agent.setAutoCheck(true);
		ret =agent.initSdk(appContext);
		if(ret){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ret =true;
			agent =null;
		}else{
			ret = false;
		}
		return ret;
	}
}
