package com.albeza.shop_library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * Network images through Universal Image Loader. initImageLoader runs once at start-up, before
 * any load.
 */
public class ImageLoaderUtils {

    public static void initImageLoader(Context context) {
        // Only the first call configures the loader; later calls return here.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(context)))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /** Shows the image at url in the view (cached in memory and on disk). */
    public static void loadBitmap(String url, ImageView imageView) {
        // Uses the default options set in initImageLoader, which must have run first.
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Loads the image at url, uncached (a captcha changes on every request), and sets it as the
     * view's background. loadingRes shows while it loads and failRes if it fails; 0 leaves the
     * background as it is.
     */
    public static void loadBackground(String url, final View view, int loadingRes, final int failRes) {
        if (loadingRes != 0) {
            view.setBackgroundResource(loadingRes);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
        // loadImage rather than displayImage: the bitmap goes to the background of any view, not
        // the src of an ImageView.
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // View.setBackground needs API level 16.
                    view.setBackground(new BitmapDrawable(view.getResources(), loadedImage));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                // With failRes 0 the loading background stays in place after a failure.
                if (failRes != 0) {
                    view.setBackgroundResource(failRes);
                }
            }
        });
    }
}
