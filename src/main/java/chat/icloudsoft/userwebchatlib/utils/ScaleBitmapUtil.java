/*
 * Decodes image files downsampled by a power of two, so each decoded side ends up below twice the
 * given limit. Also saves bitmaps as JPEG at quality 90.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class ScaleBitmapUtil {
    /** 下载图片在会话里显示的最大边长 */
    private static final int DOWNLOAD_MAX_SIDE = 400;
    /** 预览图的最大边长 */
    private static final int PREVIEW_MAX_SIDE = 1280;

    public static Bitmap getDownloadSmallBitmap(String path) {
        return decode(path, DOWNLOAD_MAX_SIDE);
    }

    public static Bitmap getPreviewBitmap(String path) {
        return decode(path, PREVIEW_MAX_SIDE);
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while a halved side would still reach the limit. With 3000x2000 and a
        // limit of 400: 1500 and 750 pass, 375 stops, so the sample is 4 and the decoded size is
        // about 750x500. An unreadable file leaves the sample at 1, and the second decode returns
        // null.
        while (options.outWidth / (sample * 2) >= maxSide || options.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 以 JPEG 保存到 path 目录下的 name 文件 */
    public static void saveFile(Bitmap bitmap, String name, String path) throws IOException {
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is unchecked; a failure shows up as the IOException from
            // opening the stream.
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
