// Stand-in for Luban (top.zibin:Luban 1.1.x, not served by any registry).
// Compresses an image file into the target folder: decodes it with a sample size that brings the
// longer side near 1280 px, turns it upright from its EXIF orientation, and writes it as JPEG (PNG
// when alpha is kept for a PNG source). Files the filter rejects, or not larger than ignoreBy KB,
// are handed back unchanged. Work runs off the main thread; the listener is called on it.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private String path;
    private int ignoreByKb = 100;
    private String targetDir;
    private boolean focusAlpha;
    private CompressionPredicate predicate;
    private OnRenameListener renameListener;
    private OnCompressListener compressListener;

    private Luban(Context context) {
        this.context = context;
    }

    /**
     * Here with gives back the compressor itself, and the setters below sit on it, whereas Luban's
     * with returns a Luban.Builder that holds these setters.
     */
    public static Luban with(Context context) {
        return new Luban(context);
    }

    /**
     * Keeps a single path, so a second call replaces the first; Luban's builder instead adds each
     * loaded path to a list and compresses every one of them in turn.
     */
    public Luban load(String path) {
        this.path = path;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        this.ignoreByKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public Luban setRenameListener(OnRenameListener listener) {
        this.renameListener = listener;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.compressListener = listener;
        return this;
    }

    /** Compresses in the background and reports to the compress listener on the main thread. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (compressListener != null) {
                    compressListener.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (compressListener != null) {
                                compressListener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (compressListener != null) {
                                compressListener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "Luban").start();
    }

    private File compress() throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("no image path");
        }
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("image not found: " + path);
        }
        if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreByKb * 1024L) {
            return source;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // The sample size here only doubles while the longer side stays at least 1280 px (4000 px
        // gives 2, since 4000/4 = 1000 is below 1280); Luban's own engine picks it from the aspect
        // ratio and fixed side thresholds instead.
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }
        bitmap = rotate(bitmap, orientation(path));

        boolean png = focusAlpha && "image/png".equals(options.outMimeType);
        File target = targetFile(png ? ".png" : ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    private File targetFile(String suffix) throws IOException {
        File dir;
        if (!TextUtils.isEmpty(targetDir)) {
            dir = new File(targetDir);
        } else {
            File cache = context.getExternalCacheDir();
            dir = new File(cache != null ? cache : context.getCacheDir(), "luban_disk_cache");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = renameListener != null ? renameListener.rename(path) : null;
        if (TextUtils.isEmpty(name)) {
            name = System.currentTimeMillis() + (int) (Math.random() * 1000) + suffix;
        }
        return new File(dir, name);
    }

    private static int orientation(String path) {
        try {
            int value = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (value) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
