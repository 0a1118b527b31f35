package app.bluetooth.param;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.bluetooth.connect.BluetoothAdapterHolder;

/**
 * Keeps, per device MAC, the connect value (low nibble software volume, high nibble polling
 * volume) that last connected and the values already tried, judges the stored value by the
 * exchange statistics that BluetoothManager records, and reports to and asks the parameter
 * server at DeviceConnector's address (GET /btParam?mac=&model= answers a decimal value; POST
 * /btReport with type, mac, value and model).
 */
public class BluetoothParamUtil {
	public static final String PREFS = "BT_PARAM";
	/**
	 * The values tried locally, in order: software and polling volume 5, then the neighbours.
	 */
	public static final int[] COMM_TYPES = {0x55, 0x35, 0x75, 0x53, 0x57};

	public static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * For example, 0x35 gives software volume 5 from the low nibble and polling volume 3 from the
	 * high one.
	 */
	public static int getLowNibble(int value) {
		return value & 0x0F;
	}

	public static int getHighNibble(int value) {
		return (value >> 4) & 0x0F;
	}

	public static boolean hasConfig(Context context) {
		// True once anything is stored for any device, tried and uploaded marks included.
		return !prefs(context).getAll().isEmpty();
	}

	public static int getStoredValue(Context context, String mac) {
		// Gives 0 when no value has connected yet. 0 is not in COMM_TYPES, so it can be told
		// apart.
		return prefs(context).getInt(mac, 0);
	}

	/**
	 * True while fewer than 20 exchanges are counted for the device, or at least 80% of them
	 * succeeded.
	 */
	public static boolean logCommandStats(Context context, String mac, int value) {
		// Counts are kept per MAC and per BluetoothAdapterHolder.getConfig() value, so a different
		// config starts from zero.
		SharedPreferences spf = context.getSharedPreferences(
				"TRANSCOMMAND_STATISTICS" + mac + BluetoothAdapterHolder.getConfig(), Context.MODE_PRIVATE);
		int total = spf.getInt("total", 0);
		int success = spf.getInt("success", 0);
		Log.d(DeviceConnector.tag, "value " + value + " success " + success + "/" + total);
		// For example, 16 successes out of 20 gives 1600 >= 1600, which passes, while 15 gives
		// 1500, which fails. Multiplying avoids integer division.
		return total < 20 || success * 100 >= total * 80;
	}

	/**
	 * Marks the value as tried, and keeps it for the device when it connected.
	 */
	public static void saveInt(Context context, String mac, int value, boolean connected) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// Marked even when the connection failed, so getUntestedCommTypes no longer offers the
		// value.
		editor.putBoolean(mac + "_tested_" + value, true);
		if (connected) {
			editor.putInt(mac, value);
		}
		editor.apply();
	}

	public static int[] getUntestedCommTypes(Context context, String mac) {
		// Keeps the COMM_TYPES order. The result is empty once all five values are marked tried.
		int count = 0;
		int[] types = new int[COMM_TYPES.length];
		for (int type : COMM_TYPES) {
			if (!prefs(context).getBoolean(mac + "_tested_" + type, false)) {
				types[count++] = type;
			}
		}
		int[] result = new int[count];
		System.arraycopy(types, 0, result, 0, count);
		return result;
	}

	public static boolean isUploaded(Context context, String mac, int value) {
		return prefs(context).getBoolean(mac + "_uploaded_" + value, false);
	}

	public static void uploadLowSuccess(Context context, String mac, int value) {
		// Marked only on HTTP 200. After a failed report isUploaded stays false, and a later call
		// sends it again.
		if (report("lowSuccess", mac, value)) {
			prefs(context).edit().putBoolean(mac + "_uploaded_" + value, true).apply();
		}
	}

	public static void uploadConnFailed(Context context, String mac, int value) {
		// The value is marked tried before reporting, whatever the report's outcome.
		saveInt(context, mac, value, false);
		report("connFailed", mac, value);
	}

	public static String serverUrl(String path) {
		return "http://" + DeviceConnector.getServerIp() + ":" + DeviceConnector.getServerPort() + path;
	}

	/**
	 * The server's value for this device, or null when it has none or cannot be reached.
	 */
	public static Integer queryBtParam(String mac) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl("/btParam?mac="
					+ URLEncoder.encode(mac, "UTF-8") + "&model=" + URLEncoder.encode(Build.MODEL, "UTF-8"))).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = reader.readLine();
			reader.close();
			// Only the first line is read. A non-numeric line throws and also gives null.
			return line == null ? null : Integer.valueOf(line.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean report(String type, String mac, int value) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl("/btReport")).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			String body = "type=" + type + "&mac=" + URLEncoder.encode(mac, "UTF-8") + "&value=" + value
					+ "&model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any other status, and any exception, count as not reported.
			return conn.getResponseCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
