/*
 * Picks a directory path for cached files, preferring the app's external cache directory and
 * otherwise using its internal cache directory.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.os.Environment;

import com.albeza.shop_library.log.LogUtils;

public class FileDirUtils {


    /**
     * 获取缓存路径
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        // The external cache is used when storage is mounted or is built in (not removable), so
        // only removable, unmounted storage falls back to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
            LogUtils.d("================cachePath:true:" + cachePath);
        } else {
            cachePath = context.getCacheDir().getPath();
            LogUtils.d("================cachePath:true:" + cachePath);
        }
        LogUtils.d("================cachePath:" + cachePath);
        return cachePath;
    }


}
