/*
 * Stand-in for the zip helpers of the XGD (dorvovan) mPOS SDK jar: firmware packages hold one
 * file per machine, whose name carries the machine code.
 */
package com.dorvovan.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static boolean unzipFile(String zipPath, String destDir) throws IOException {
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
        return true;
    }

    /** The first file under dir whose name contains the machine code, or null. */
    public static String getDownLoadFilePath(String dir, String machineCode) {
        File[] files = new File(dir).listFiles();
        if (files == null || machineCode == null) {
            return null;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().toLowerCase().contains(machineCode.toLowerCase())) {
                return f.getPath();
            }
        }
        return null;
    }
}
