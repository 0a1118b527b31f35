package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's crash handler: writes each uncaught exception, with the device and version, to a
 * text file in log/albeza_shop/ on external storage (the folder MainActivity.sendException
 * uploads), then hands the crash on to the system's handler.
 */
public class AppException implements Thread.UncaughtExceptionHandler {
    static final String LOG_DIR = "/log/albeza_shop/";

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private AppException(Context context) {
        this.context = context;
        // Captured at construction, before this handler is installed. Otherwise it would capture
        // itself, hence the check below.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static AppException getAppExceptionHandler(Context context) {
        return new AppException(context);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(ex);
        } catch (Exception ignored) {
            // Logging a crash must never hide the crash itself.
        }
        // Passing the crash on lets the system end the process as for any other crash.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_DIR);
        // When the folder can't be made, nothing is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Names go by the second: two crashes in the same second share a name, and the later
        // overwrites the earlier.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".txt")));
        try {
            // Stays empty when the package lookup fails, so the log is still written.
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception ignored) {
            }
            writer.println("time=" + time);
            writer.println("version=" + version);
            writer.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
            ex.printStackTrace(writer);
        } finally {
            writer.close();
        }
    }
}
