/*
 * Writes to the Android log only when the static enabled flag is set; type d or e in any case
 * picks debug or error, anything else info.
 */
package device.tlv;

import android.util.Log;

public class Logger3 {
	public static boolean enabled = false;
	public static void log(String type, String tag, String log){
		if(isEnabled()){
			if(type.equalsIgnoreCase("d")){
				Log.d("" +tag, ""+log);
			}else if(type.equalsIgnoreCase("e")){
				Log.e("" +tag, ""+log);
			}else{
				Log.i("" +tag, ""+log);
			}
		}		
	}
	public static  boolean isEnabled() {
		return enabled;
	}
}
