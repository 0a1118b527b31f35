/*
 * Saves and loads Java-serialized objects as files in the app-private directory BT_SDK_CONFIGS,
 * which getDir creates when it is absent. readConfig and writeConfig build each file path from
 * getConfigDir and report failures only by printing stack traces, so callers get null or no
 * result.
 */
package config.store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 配置存储管理类，底层使用JAVA对象的序列化和反序列化
 */
public class ConfigStore {

	public static boolean hasConfigDir(Context con) {
		File dir = con.getDir("BT_SDK_CONFIGS", Context.MODE_PRIVATE);
		if (dir != null) {
			if (dir.exists() && dir.isDirectory()) {
				return true;
			}
		}

		return false;
	}

	public static String getConfigDir(Context con) {
		File dir = con.getDir("BT_SDK_CONFIGS", Context.MODE_PRIVATE);
		if (dir != null) {
			if (dir.exists() && dir.isDirectory()) {
				return dir.getPath();
			}
		}
		return null;
	}

	/**
	 * Returns null for a null or empty name, a missing file, or any read or class-loading error;
	 * the caller must cast the result.
	 */
	public static Object readConfig(Context con, String filename) {
		Object obj = null;
		if (filename != null && !filename.equals("")) {
			File file = new File(ConfigStore.getConfigDir(con) + "/" + filename);
			if (!file.exists()) {
				System.out.println("本地配置文件不存在");
				return null;
			} else {
				System.out.println("发现本地配置");
			}

			ObjectInputStream ois = null;
			try {
				FileInputStream fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				obj = ois.readObject();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return obj;
	}

	public static void writeConfig(Context con, Object obj, String filename) {
		// A null object or empty name is ignored; an existing file is deleted before writing, so a
		// write that fails leaves no earlier copy.
		if (obj != null && filename != null && !filename.equals("")) {
			File file = new File(ConfigStore.getConfigDir(con) + "/" + filename);
			if (file.exists()) {
				file.delete();
			}

			ObjectOutputStream fos = null;
			try {
				file.createNewFile();
				fos = new ObjectOutputStream(new FileOutputStream(file));
				fos.writeObject(obj);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
