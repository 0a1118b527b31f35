/*
 * Finds the app's storage root and builds sub-folders under it: createFolderName calls
 * getRootFolder, which calls getFileDir.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class BaseFileUtil {
	/**
	 * 获取应用根文件夹路径
	 */
	public static String getRootFolder(Context context) {
		File fileDir = getFileDir(context);
		// Appends a separator so callers can concatenate a folder name; returns an empty string if
		// no directory was found.
		return fileDir != null ? fileDir.getAbsolutePath() + File.separator
				: "";
	}

	private static File getFileDir(Context mContext) {
		File fileDir;
		// When external storage is mounted, uses the app-specific external directory, or the
		// external storage root if that call returns null; otherwise uses internal storage.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			fileDir = mContext.getExternalFilesDir(null);
			if (fileDir == null) {
				// SDCard read error, or unloaded, etc.
				fileDir = Environment.getExternalStorageDirectory()
						.getAbsoluteFile();
			}
		} else {
			fileDir = mContext.getFilesDir();
		}
		return fileDir;
	}

	/**
	 * 获取外部设备的根目录
	 *
	 * @return 获取SD卡根目录
	 */
	public static String getSDCardRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}


	/**
	 * 创建文件夹
	 */
	public static String createFolderName(Context context, String folderName) {
		String temp = BaseFileUtil.getRootFolder(context) + folderName;

		File file = new File(temp);
		if (!file.exists()) {
			// mkdirs also creates any missing parent folders.
			file.mkdirs();
		}
		return file.getAbsolutePath() + File.separator;
	}

}
