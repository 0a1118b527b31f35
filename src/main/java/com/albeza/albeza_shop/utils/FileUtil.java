/*
 * Helpers that work on java.io.File paths: lookups in the download folder, deletion, and streaming
 * assets into a string or a file in 4096-byte chunks. Streams are closed through close(), which
 * swallows close errors.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;

import com.albeza.shop_library.utils.ABFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app: the download folder (albeza/ on external storage, shared with
 * FileAsyncDownloadBuilder), assets, and cached files.
 */
public class FileUtil {

    public static String getDownFileDir() {
        return ABFileUtil.SD_CARD_PATH + "/albeza/";
    }

    /** Whether a file of that name has been downloaded into getDownFileDir(). */
    public static boolean checkResult(String fileName) {
        // isFile is false both for a missing entry and for a folder of that name.
        return new File(getDownFileDir(), fileName).isFile();
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFiles(String path) {
        deleteRecursively(new File(path));
    }

    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        // This deletes only plain files: a folder or a failed delete gives false.
        return file.isFile() && file.delete();
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty folder. listFiles is
     * null for a plain file, which ends the recursion, and delete results are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static String readAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once at the end keeps a multi-byte UTF-8 character intact when it is split
            // across two 4096-byte reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string stands for failure, so a caller cannot tell a missing asset from an
            // empty one.
            return "";
        } finally {
            close(in);
        }
    }

    /** Copies an asset to a file path, making its folder. */
    public static void copy(Context context, String assetName, String destPath) throws IOException {
        File dest = new File(destPath);
        if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        // The asset is opened before the try, so a missing asset throws IOException to the caller,
        // though the destination folder may already have been made.
        InputStream in = context.getAssets().open(assetName);
        OutputStream out = null;
        try {
            // FileOutputStream replaces any existing file at destPath.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
