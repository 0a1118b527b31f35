package com.albeza.shop_library.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on the external storage. Folder names given to these methods are relative to
 * SD_CARD_PATH, e.g. "/albeza/".
 */
public class ABFileUtil {

    /**
     * Read once when the class loads. The path has no trailing slash, so names passed in start
     * with "/".
     */
    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String getSDPATH() {
        return SD_CARD_PATH;
    }

    /** Whether the folder or file SD_CARD_PATH + fileName exists. */
    public static boolean isFileExist(String fileName) {
        // This is plain concatenation: a name without a leading "/" is glued onto the last folder
        // name of the path.
        return new File(SD_CARD_PATH + fileName).exists();
    }

    /** Creates the folder SD_CARD_PATH + dirName with its parents. */
    public static File creatSDDir(String dirName) {
        File dir = new File(SD_CARD_PATH + dirName);
        // The mkdirs result is ignored. It is false when the folder already exists or cannot be
        // made; a failure only shows when the file is written.
        dir.mkdirs();
        return dir;
    }

    /** Deletes a file, or a folder with everything in it; a missing file is ignored. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first, since a folder can only be deleted once it is empty.
                    deleteFile(child);
                }
            }
        }
        // The result is ignored; a file that cannot be deleted stays without notice.
        file.delete();
    }

    /**
     * Saves the bitmap as JPEG into SD_CARD_PATH + dir + fileName, lowering the quality until it
     * fits in capacityKb kilobytes (or the quality reaches 10), then recycles the bitmap.
     *
     * @return 0 when the file was written, -1 otherwise
     */
    public static int saveBitmap2SDWithCapacity(String dir, String fileName, Bitmap bitmap, int capacityKb) {
        int result = saveBitmap2SDWithCapacityNoRecycle(dir, fileName, bitmap, capacityKb);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /** As saveBitmap2SDWithCapacity, but the bitmap stays usable. */
    public static int saveBitmap2SDWithCapacityNoRecycle(String dir, String fileName, Bitmap bitmap, int capacityKb) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        // JPEG has no transparency: transparent parts (a signature on a clear view) go white,
        // not black.
        Bitmap opaque = bitmap;
        if (bitmap.hasAlpha()) {
            opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(opaque);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        opaque.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Example: capacityKb 100 allows 102400 bytes. Quality steps 100, 90 … 10, so there are at
        // most 10 compressions. At 10 the data is written even if it is still too big.
        while (out.size() > capacityKb * 1024 && quality > 10) {
            quality -= 10;
            // reset so that out holds only the latest attempt.
            out.reset();
            opaque.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Only the white-backed copy is recycled here; the caller's bitmap is left alone.
        if (opaque != bitmap) {
            opaque.recycle();
        }
        // An existing file of that name is overwritten.
        File folder = creatSDDir(dir);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(folder, fileName));
            out.writeTo(fos);
            fos.flush();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The file path behind a picked image: a file:// uri gives its path, a content:// uri the
     * media store's DATA column; null when neither is known.
     */
    public static String getUriToFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri without a scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no DATA column.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
